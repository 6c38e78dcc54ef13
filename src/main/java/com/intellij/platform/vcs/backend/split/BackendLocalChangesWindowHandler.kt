/*
 * Mirrors the backend's local changes into a remote model that a client draws as a tree, and opens
 * diffs when the client asks for one. On creation and on each regrouping the tree is rebuilt at
 * once; change list events are instead merged in a queue and also refresh the title. Each rebuild
 * turns the change list manager's state into a node tree, gives every node an integer id, and
 * updates the model by adding and removing entries by id. A map from ids back to tree nodes lets
 * showDiff and getNodeById resolve ids the client sends. Strings the class needs come from a
 * companion that unmasks stored text on first use and caches it.
 */
package com.intellij.platform.vcs.backend.split

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.vcs.VcsBundle
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.ChangeListAdapter
import com.intellij.openapi.vcs.changes.ChangeListManager
import com.intellij.openapi.vcs.changes.ChangeListManagerImpl
import com.intellij.openapi.vcs.changes.actions.diff.ShowDiffAction
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNode
import com.intellij.openapi.vcs.changes.ui.ChangesGroupingSupport
import com.intellij.openapi.vcs.changes.ui.ChangesTree
import com.intellij.openapi.vcs.changes.ui.ChangesViewContentManager
import com.intellij.openapi.vcs.changes.ui.TreeModelBuilder
import com.intellij.util.ui.tree.TreeUtil
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import com.jetbrains.rd.ide.model.LocalChangesWindowModel
import com.jetbrains.rd.ide.model.RdLocalChangesItem
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.tree.DefaultMutableTreeNode

/**
 * Everything it registers ends with the given lifetime through the nested disposable.
 */
internal class BackendLocalChangesWindowHandler(private val session: ClientProjectSession, lifetime: Lifetime, val model: LocalChangesWindowModel) {
  private val disposable = lifetime.createNestedDisposable()
  /**
   * Updates queued within 300 ms are merged, the queue starts active, and it is disposed with the
   * lifetime.
   */
  private val queue = MergingUpdateQueue(decode(123848448, 123843840, -123854710), 300, true, null, disposable)
  val groupingSupport = ChangesGroupingSupport(session.project, this, false)

  /**
   * Only ever grows, across rebuilds too, so a freshly numbered node never collides with an id
   * from an earlier tree.
   */
  private var lastNodeId = 0
  /**
   * Holds only non-helper nodes of the latest rebuild; ids of helper nodes or of earlier trees are
   * not found here.
   */
  private var idToDataMap: Map<Int, ChangesBrowserNode<*>> = emptyMap()
  /**
   * The previous rebuild's top-level nodes, passed to the id-reuse steps of the next rebuild.
   */
  private var roots: List<Node> = emptyList()

  init {
    // Unknown ids and nodes whose user object is not a Change are ignored without any message.
    model.showDiff.set { nodeId ->
      val change = idToDataMap[nodeId]?.userObject as? Change ?: return@set
      ShowDiffAction.showDiffForChange(session.project, listOf(change))
    }
    groupingSupport.setGroupingKeysOrSkip(ChangesTree.DEFAULT_GROUPING_KEYS.toSet())
    // A grouping change rebuilds right away, not through the queue, and leaves the title as it is.
    groupingSupport.addPropertyChangeListener { rebuildTree() }
    ChangeListManager.getInstance(session.project).addChangeListListener(object : ChangeListAdapter() {
      override fun changeListsChanged() = scheduleUpdate()
    }, disposable)
    // The first tree and title are built synchronously, so the model is filled before the
    // constructor returns.
    rebuildTree()
    updateTitle()
  }

  /**
   * Returns null for helper nodes and for ids that no longer exist.
   */
  fun getNodeById(id: Int): ChangesBrowserNode<*>? = idToDataMap[id]

  /**
   * A burst of change list events inside the merge window leads to a single rebuild and title
   * update.
   */
  private fun scheduleUpdate() = queue.queue(Update.create(decode(1299068091, 1299062257, -1299066057)) {
    rebuildTree()
    updateTitle()
  })

  private fun updateTitle() {
    // When no matching content is found, a bundle message is used as the title.
    val content = ChangesViewContentManager.getInstance(session.project).findContent(decode(76353768, 76380458, -76351641))
    model.title.set(content?.displayName
                    ?: VcsBundle.message(decode(76353769, 76354034, -76351641)))
  }

  private fun rebuildTree() {
    // Runs under the session's client id, so per-client state read during the build belongs to
    // this session.
    ClientId.withClientId(session.clientId) {
      val manager = ChangeListManagerImpl.getInstanceImpl(session.project)
      val treeModel = TreeModelBuilder(session.project, groupingSupport.grouping)
        .setChangeLists(manager.changeLists, false, null)
        .setLocallyDeletedPaths(manager.deletedFiles)
        .setModifiedWithoutEditing(manager.modifiedWithoutEditing)
        .setSwitchedFiles(manager.switchedFilesMap)
        .setSwitchedRoots(manager.switchedRoots)
        .setLockedFolders(manager.lockedFolders)
        .setLogicallyLockedFiles(manager.logicallyLockedFolders)
        .setUnversioned(manager.unversionedFilesPaths)
        .build()
      val newRoots = ArrayList<Node>()
      val nodeToDataMap = LinkedHashMap<ChangesBrowserNode<*>, Node>()
      val localNodeToDataMap = LinkedHashMap<Int, Node>()

      val nodeRenderer = NodeModelRenderer(session.project)
      // Pre-order visits a parent before its children, so the parent's entry is already in
      // nodeToDataMap; nodes whose parent is the skipped root become roots.
      val traverser = TreeUtil.treeNodeTraverser(treeModel.root as DefaultMutableTreeNode).preOrderDfsTraversal()
      for (node in traverser) {
        node as ChangesBrowserNode<*>
        if (node == treeModel.root) continue

        // Pre-increment, so the first id handed out is 1.
        val nodeId = ++lastNodeId
        val data = Node(nodeId, node.toPresentationModel(nodeRenderer))
        nodeToDataMap[node] = data
        localNodeToDataMap[nodeId] = data

        val parentNode = nodeToDataMap[node.parent]
        if (parentNode == null) {
          newRoots.add(data)
        }
        else {
          parentNode.children.add(data)
        }
      }
      // Both steps read the previous roots, so they must run before roots is replaced.
      tryReuseOldIds(roots, newRoots)
      tryReuseOldLeafNodes(roots, newRoots)
      roots = newRoots

      val idToData = LinkedHashMap<Int, ChangesBrowserNode<*>>()
      for ((changeNode, data) in nodeToDataMap) {
        // Helper nodes get model entries but cannot be looked up, so they cannot open a diff.
        if (data.presentation.isHelperNode) continue
        val oldNode = idToData.put(data.nodeId, changeNode)
        // Two nodes sharing an id would make lookups ambiguous, so both are named in the message.
        assert(oldNode == null) {
          decode(-134272426, 134268265, 134270417) + data + decode(-134272425, 134277908, 134270417) + oldNode
        }
      }
      idToDataMap = idToData

      // Only ids are compared: with model ids {1,2,3} and current ids {2,3,4}, entry 1 is removed,
      // 4 is added, and entries 2 and 3 are left unchanged.
      val currentIds = nodeToDataMap.values.mapTo(mutableSetOf()) { node -> node.nodeId }
      val modelIds = model.tree.nodes.keys
      val toAdd = currentIds - modelIds
      val toRemove = modelIds - currentIds
      for (toRemoveId in toRemove) {
        model.tree.nodes.remove(toRemoveId)
      }
      for (idToAdd in toAdd) {
        val node = localNodeToDataMap[idToAdd]!!
        model.tree.nodes[node.nodeId] = RdLocalChangesItem(
          children = node.children.map { it.nodeId },
          text = node.presentation.text,
          icon = node.presentation.icon,
          isHelperNode = node.presentation.isHelperNode,
          backgroundColor = node.presentation.backgroundColor
        )
      }

      // Roots are set last, so every id they list already has an entry in the node map.
      model.tree.roots.set(newRoots.map { it.nodeId })
    }
  }

  companion object {
    /**
     * Cycled by character position, j % 7.
     */
    private val CHUNK_MASKS = intArrayOf(47, 61, 87, 1, 41, 115, 46)

    /**
     * Holds 256 entries, one for each value of a character's low byte.
     */
    private val KEY_OFFSETS = intArrayOf(
      4, 113, 185, 197, 18, 87, 209, 52, 81, 231, 220, 177, 107, 124, 62, 164,
      73, 148, 167, 1, 88, 246, 128, 65, 227, 208, 43, 8, 240, 27, 173, 138,
      39, 66, 61, 108, 136, 56, 114, 48, 175, 80, 219, 5, 40, 192, 97, 180,
      54, 137, 91, 139, 160, 7, 236, 11, 156, 102, 154, 10, 106, 169, 254, 207,
      163, 67, 24, 200, 125, 36, 19, 2, 31, 44, 237, 92, 46, 242, 58, 141,
      35, 79, 77, 159, 33, 161, 178, 78, 59, 241, 249, 193, 85, 204, 127, 23,
      111, 206, 194, 145, 32, 188, 189, 143, 126, 69, 182, 233, 57, 109, 183, 104,
      239, 84, 75, 120, 165, 76, 45, 101, 166, 176, 144, 171, 105, 82, 55, 63,
      51, 250, 235, 83, 199, 17, 86, 119, 251, 202, 37, 155, 134, 181, 9, 157,
      0, 70, 151, 123, 224, 95, 211, 28, 50, 116, 20, 230, 16, 100, 205, 245,
      149, 213, 117, 210, 232, 158, 6, 243, 25, 215, 214, 115, 216, 12, 190, 229,
      153, 146, 225, 99, 135, 21, 172, 94, 3, 41, 221, 255, 64, 131, 142, 132,
      203, 184, 93, 222, 34, 186, 140, 90, 15, 228, 174, 60, 238, 22, 212, 198,
      195, 248, 30, 196, 89, 96, 252, 71, 42, 110, 218, 129, 103, 234, 187, 223,
      247, 201, 217, 26, 168, 133, 118, 162, 68, 14, 13, 179, 112, 53, 253, 147,
      29, 38, 130, 152, 74, 150, 122, 244, 226, 121, 191, 49, 170, 98, 47, 72
    )

    private val encryptedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      // Only 16 strings fit; a seventeenth chunk would overflow this array.
      val strings = arrayOfNulls<String>(16)
      var count = 0
      // Each segment holds length-prefixed chunks (the first length given here), masked with the segment's key
      for ((data, firstLength, key) in listOf(Triple("", 7, 117), Triple("", 24, 44))) {
        var index = 0
        var length = firstLength
        while (true) {
          val chars = data.substring(index, index + length).toCharArray()
          for (j in chars.indices) {
            // Each character is XORed with the segment key combined with one of the seven chunk
            // masks.
            chars[j] = (chars[j].code xor (key xor CHUNK_MASKS[j % 7])).toChar()
          }
          strings[count++] = String(chars).intern()
          index += length
          if (index >= data.length) break
          // The character right after a chunk gives the next chunk's length and is skipped.
          length = data[index].code
          index++
        }
      }
      encryptedStrings = strings
      decodedStrings = arrayOfNulls(16)
    }

    // Unmasks the stored string picked by the selector and caches the result
    private fun decode(selector: Int, seed: Int, key: Int): String {
      // Only the low 16 bits are kept, and the result must fall in 0..15 to index the arrays.
      val index = (selector xor key xor 0xffffe789.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The offset comes from the first character before it is unmasked.
        val offset = KEY_OFFSETS[chars[0].code and 0xff]
        val mixed = seed xor key
        // The low byte of mixed, minus the offset and wrapped into 0..255, starts the even key:
        // mixed 0x1234 gives 0x34 = 52, and an offset of 60 gives -8, which becomes 248.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        // The odd key starts from the second byte in the same way: for 0x1234 that is 0x12 = 18,
        // minus the offset.
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // Rotates the key right by three bits within a byte, then XORs in the character just
            // unmasked, so each character depends on the one before it of the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Later calls with the same index return this cached string, whatever seed and key they
        // pass.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
