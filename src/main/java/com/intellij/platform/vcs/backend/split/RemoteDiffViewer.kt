package com.intellij.platform.vcs.backend.split

import com.intellij.diff.fragments.DiffFragment
import com.intellij.diff.fragments.LineFragment
import com.intellij.openapi.editor.markup.RangeHighlighter
import com.jetbrains.rd.ide.model.DiffMarkerType
import com.jetbrains.rd.platform.util.userData

// An empty range on the first side means the lines were inserted, an empty range on the second side means they were deleted.
private val LineFragment.lineFragmentType: DiffMarkerType
  get() = when {
    startLine1 == endLine1 -> DiffMarkerType.INSERTED
    startLine2 == endLine2 -> DiffMarkerType.DELETED
    else -> DiffMarkerType.MODIFIED
  }

private val DiffFragment.innerFragmentType: DiffMarkerType
  get() = when {
    startOffset1 == endOffset1 -> DiffMarkerType.INSERTED
    startOffset2 == endOffset2 -> DiffMarkerType.DELETED
    else -> DiffMarkerType.MODIFIED
  }

private var RangeHighlighter.blockModel by userData<BlockModel>()

private var RangeHighlighter.lineModel by userData<LineModel>()

private var RangeHighlighter.innerModel by userData<InnerModel>()

internal class BlockModel

internal class LineModel

internal class InnerModel
