/*
 * Declares the backend's remote diff editor and its optional handler, which may carry no chain
 * model. It also declares the navigatable that pairs a diff file with a change index and a
 * location. Nullable fields let either link be missing.
 */
package com.intellij.platform.vcs.backend.split.diff

import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorNavigatable
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.diffViewer.DiffRequestChainModel

class BackendDiffRequestChainHandler(val chainModel: DiffRequestChainModel?)

class DiffRequestRemoteEditor(val handler: BackendDiffRequestChainHandler?) : FileEditor

class BackendDiffFileEditorNavigatable(val project: Project, val file: DiffViewerVirtualFile, val index: Int, val location: Any?)
  : FileEditorNavigatable
