// Host IDE stand-in: disposables and list selections.
package com.intellij.openapi

interface Disposable

data class ListSelection<T>(val list: List<T>, val selectedIndex: Int)
