// Host IDE stand-in: editor and its caret.
package com.intellij.openapi.editor

class CaretModel(var offset: Int)

class Editor(val caretModel: CaretModel)
