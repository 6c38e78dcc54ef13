// Host IDE stand-in: diff fragments.
package com.intellij.diff.fragments

class DiffFragment(val startOffset1: Int, val endOffset1: Int, val startOffset2: Int, val endOffset2: Int)

class LineFragment(val startLine1: Int, val endLine1: Int, val startLine2: Int, val endLine2: Int)
