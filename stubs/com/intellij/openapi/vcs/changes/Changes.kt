// Host IDE stand-in: changes, change lists and their diff preview.
package com.intellij.openapi.vcs.changes

import com.intellij.diff.chains.DiffRequestChain
import com.intellij.diff.editor.DiffViewerVirtualFile
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class Change(private val path: String) {
  override fun toString() = path
}

class LocalChangeList(private val name: String, val changes: List<Change>) {
  override fun toString() = name
}

open class ChangeListAdapter {
  open fun changeListsChanged() {}
}

open class ChangeListManager {
  var changeListsEnabled = true

  fun areChangeListsEnabled() = changeListsEnabled

  /**
   * The listener is dropped here, so changeListsChanged never runs; the platform's manager
   * registers it and calls it when lists change.
   */
  fun addChangeListListener(listener: ChangeListAdapter, parent: Disposable) {}

  companion object {
    fun getInstance(project: Project): ChangeListManager = ChangeListManagerImpl.getInstanceImpl(project)
  }
}

class ChangeListManagerImpl(project: Project) : ChangeListManager() {
  val changeLists = mutableListOf<LocalChangeList>()
  val deletedFiles = mutableListOf<VirtualFile>()
  val modifiedWithoutEditing = mutableListOf<VirtualFile>()
  val switchedFilesMap = mutableMapOf<VirtualFile, String>()
  val switchedRoots = mutableMapOf<VirtualFile, String>()
  val lockedFolders = mutableListOf<VirtualFile>()
  val logicallyLockedFolders = mutableMapOf<VirtualFile, String>()
  val unversionedFilesPaths = mutableListOf<VirtualFile>()

  companion object {
    fun getInstanceImpl(project: Project) = project.getService(ChangeListManagerImpl::class.java)
  }
}

class ChangeViewDiffRequestProcessor(private val changes: List<Change>, val currentChange: Change?, val activeViewer: Any?) {
  fun iterateAllChanges() = changes
}

interface DiffPreviewProvider

interface ChainBackedDiffPreviewProvider : DiffPreviewProvider {
  fun createDiffRequestChain(): DiffRequestChain?
}

class PreviewDiffVirtualFile(val provider: DiffPreviewProvider) : DiffViewerVirtualFile()
