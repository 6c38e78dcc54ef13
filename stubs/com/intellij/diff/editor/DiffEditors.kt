// Host IDE stand-in: diff files and diff file editor.
package com.intellij.diff.editor

import com.intellij.diff.chains.DiffRequest
import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.chains.DiffRequestProducer
import com.intellij.openapi.ListSelection
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.vfs.VirtualFile

open class DiffViewerVirtualFile : VirtualFile()

class SimpleDiffVirtualFile(val request: DiffRequest) : DiffViewerVirtualFile()

class ChainDiffVirtualFile(val chain: DiffRequestChain) : DiffViewerVirtualFile()

class DiffVirtualFileWithProducers(private val producers: ListSelection<DiffRequestProducer>?) : DiffViewerVirtualFile() {
  /**
   * Ignores selectedOnly, unlike IntelliJ, where true narrows the result to the selected producer.
   */
  fun collectDiffProducers(selectedOnly: Boolean) = producers
}

class DiffEditorViewerFileEditor(val editorViewer: Any) : FileEditor
