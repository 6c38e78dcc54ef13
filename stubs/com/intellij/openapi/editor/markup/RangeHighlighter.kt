// Host IDE stand-in: range highlighters.
package com.intellij.openapi.editor.markup

import com.intellij.openapi.util.UserDataHolderBase

class RangeHighlighter : UserDataHolderBase()
