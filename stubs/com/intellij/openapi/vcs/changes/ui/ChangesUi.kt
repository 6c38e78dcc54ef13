// Host IDE stand-in: changes tree and its tool window.
package com.intellij.openapi.vcs.changes.ui

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.LocalChangeList
import com.intellij.openapi.vfs.VirtualFile
import java.awt.Color
import java.beans.PropertyChangeListener
import javax.swing.tree.DefaultMutableTreeNode
import javax.swing.tree.DefaultTreeModel

open class ChangesBrowserNode<T>(userObject: T) : DefaultMutableTreeNode(userObject) {
  open fun getTextPresentation() = userObject.toString()
  open fun getIcon(): String? = null
  open fun getBackgroundColor(project: Project): Color? = null
}

object ChangesTree {
  val DEFAULT_GROUPING_KEYS = listOf("directory", "module")
}

class ChangesGroupingSupport(project: Project, source: Any, showConflictsNode: Boolean) {
  var grouping = emptySet<String>()

  fun setGroupingKeysOrSkip(keys: Set<String>) {
    grouping = keys
  }

  /**
   * The listener is dropped here; the platform's support notifies listeners when the grouping
   * changes.
   */
  fun addPropertyChangeListener(listener: PropertyChangeListener) {}
}

class Content(val displayName: String)

class ChangesViewContentManager(project: Project) {
  val contentsByTabName = mutableMapOf<String, Content>()

  fun findContent(tabName: String) = contentsByTabName[tabName]

  companion object {
    fun getInstance(project: Project) = project.getService(ChangesViewContentManager::class.java)
  }
}

// Puts each list it is given under a node of its own.
class TreeModelBuilder(project: Project, grouping: Set<String>) {
  private val root = ChangesBrowserNode("root")

  private fun add(tag: Any, items: Collection<Any>) = apply {
    if (items.isNotEmpty()) root.add(ChangesBrowserNode(tag).apply { items.forEach { add(ChangesBrowserNode(it)) } })
  }

  /**
   * Grouping and skipSingleDefault are ignored here; the platform builder nests changes by the
   * grouping keys and can leave out the node of a lone default list.
   */
  fun setChangeLists(lists: List<LocalChangeList>, skipSingleDefault: Boolean, dataProvider: Any?) = apply { lists.forEach { add(it, it.changes) } }
  fun setLocallyDeletedPaths(files: List<VirtualFile>) = add("Deleted", files)
  fun setModifiedWithoutEditing(files: List<VirtualFile>) = add("Modified", files)
  fun setSwitchedFiles(files: Map<VirtualFile, String>) = add("Switched", files.keys)
  fun setSwitchedRoots(roots: Map<VirtualFile, String>) = add("Switched roots", roots.keys)
  fun setLockedFolders(folders: List<VirtualFile>) = add("Locked", folders)
  fun setLogicallyLockedFiles(files: Map<VirtualFile, String>) = add("Logically locked", files.keys)
  fun setUnversioned(files: List<VirtualFile>) = add("Unversioned", files)
  fun build() = DefaultTreeModel(root)
}
