/*
 * Builds navigation targets that remember which change a diff editor shows and where its caret
 * sits. The state comes from a remote editor's chain model or from a local change processor. The
 * code also turns diff virtual files into request chains. The check and the extraction test the
 * same four file kinds in the same order, but extraction can still return null for a file the
 * check accepts. A helper trims long tab titles to a 30-character limit.
 */
package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.chains.SimpleDiffRequestChain
import com.intellij.diff.editor.ChainDiffVirtualFile
import com.intellij.diff.editor.DiffEditorViewerFileEditor
import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.diff.editor.DiffVirtualFileWithProducers
import com.intellij.diff.editor.SimpleDiffVirtualFile
import com.intellij.diff.tools.util.side.OnesideTextDiffViewer
import com.intellij.diff.tools.util.side.TwosideTextDiffViewer
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import com.intellij.openapi.vcs.changes.ChainBackedDiffPreviewProvider
import com.intellij.openapi.vcs.changes.ChangeViewDiffRequestProcessor
import com.intellij.openapi.vcs.changes.PreviewDiffVirtualFile
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.diffViewer.OneSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.OneSideState
import com.jetbrains.rd.ide.model.diffViewer.TwoSideDiffViewerModel
import com.jetbrains.rd.ide.model.diffViewer.TwoSideState

/**
 * Returns null for any other editor type. The remote and local branches both yield a navigatable
 * carrying the file, a change index and an optional location.
 */
fun createDiffNavigatable(project: Project, file: DiffViewerVirtualFile, editor: FileEditor): FileEditorNavigatable? {
  if (editor is DiffRequestRemoteEditor) {
    // Any missing piece of remote state ends in null rather than a partial navigatable.
    val handler = editor.handler ?: return null
    val chainModel = handler.chainModel ?: return null
    val index = chainModel.index.valueOrNull ?: return null
    val viewerModel = chainModel.viewer.valueOrNull ?: return null
    // Viewer models other than one-side or two-side give a null location, so navigation then
    // carries only the change index.
    val location = when (viewerModel) {
      is OneSideDiffViewerModel -> viewerModel.state.valueOrNull
      is TwoSideDiffViewerModel -> viewerModel.state.valueOrNull
      else -> null
    }
    return BackendDiffFileEditorNavigatable(project, file, index, location)
  }

  if (editor is DiffEditorViewerFileEditor) {
    val processor = editor.editorViewer as? ChangeViewDiffRequestProcessor ?: return null
    // indexOf gives -1 when the current change is not among the iterated changes, and that value
    // is passed on unchanged.
    val index = processor.iterateAllChanges().indexOf(processor.currentChange)
    val viewer = processor.activeViewer ?: return null

    val location = when (viewer) {
      is OnesideTextDiffViewer -> {
        OneSideState(viewer.editor.caretModel.offset)
      }
      is TwosideTextDiffViewer -> {
        // Two-side viewers record which side has focus plus that side's caret offset, so both are
        // needed to restore the position.
        TwoSideState(viewer.currentSide.index, viewer.currentEditor.caretModel.offset)
      }
      else -> null
    }

    return BackendDiffFileEditorNavigatable(project, file, index, location)
  }

  return null
}

internal fun canExtractRequestChain(file: VirtualFile): Boolean {
  if (file is SimpleDiffVirtualFile) return true
  if (file is ChainDiffVirtualFile) return true
  if (file is DiffVirtualFileWithProducers) return true
  if (file is PreviewDiffVirtualFile) return true
  return false
}

internal fun extractRequestChain(file: VirtualFile): DiffRequestChain? {
  if (file is SimpleDiffVirtualFile) return SimpleDiffRequestChain(file.request)
  if (file is ChainDiffVirtualFile) return file.chain
  if (file is DiffVirtualFileWithProducers) {
    // A null producer selection means no chain can be built.
    val selection = file.collectDiffProducers(false) ?: return null
    return SimpleDiffRequestChain.fromProducers(selection)
  }
  if (file is PreviewDiffVirtualFile) {
    // Only chain-backed providers can supply a chain; other preview providers give null.
    val provider = file.provider as? ChainBackedDiffPreviewProvider ?: return null
    return provider.createDiffRequestChain()
  }
  return null
}

// Long names are cut to their first word if it is short enough, otherwise shortened with an ellipsis.
fun getDiffEditorTabName(tabName: String): String {
  val maxSize = 30
  // Names under 30 characters return unchanged; index is -1 when a long name has no space.
  val index = if (tabName.length >= maxSize) tabName.indexOf(' ') else return tabName
  // For example, "Refactoring the diff editor tab names" has its first space at 11, which is
  // within 1..29, so it becomes "Refactoring". A leading space or a first space at 30 or later
  // falls through to ellipsis shortening.
  return if (index in 1..<maxSize) tabName.substring(0, index)
  else StringUtil.shortenTextWithEllipsis(tabName, maxSize, 0)
}
