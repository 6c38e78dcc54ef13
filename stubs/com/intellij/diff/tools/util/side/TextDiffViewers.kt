// Host IDE stand-in: text diff viewers.
package com.intellij.diff.tools.util.side

import com.intellij.openapi.editor.Editor

enum class Side {
  LEFT, RIGHT;

  val index get() = ordinal
}

class OnesideTextDiffViewer(val editor: Editor)

class TwosideTextDiffViewer(private val editors: List<Editor>, val currentSide: Side) {
  val currentEditor get() = editors[currentSide.index]
}
