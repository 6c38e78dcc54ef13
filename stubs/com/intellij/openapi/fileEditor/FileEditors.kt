// Host IDE stand-in: file editors and their navigatables.
package com.intellij.openapi.fileEditor

/**
 * Empty here, whereas the platform's FileEditor declares members such as getComponent and getName.
 */
interface FileEditor

interface FileEditorNavigatable
