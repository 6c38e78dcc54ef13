/*
 * Checks that the two id-reuse passes, run in order, rebuild the expected ids on a small changes
 * tree.
 */
package com.intellij.platform.vcs.backend.split

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class LocalChangesNodesTest {
  private fun node(id: Int, text: String, vararg children: Node) =
    Node(id, NodePresentationModel(text, null, false, null)).apply { this.children += children }

  private fun ids(roots: List<Node>): List<Int> = roots.flatMap { listOf(it.nodeId) + ids(it.children) }

  @Test
  fun `unchanged subtrees and moved leaves keep their ids, changed parents get new ones, none twice`() {
    val oldRoots = listOf(
      node(1, "Default", node(2, "a.kt"), node(3, "b.kt")),
      node(4, "Other", node(5, "c.kt")),
      node(6, "Unversioned", node(7, "new.txt")),
    )
    val newRoots = listOf(
      node(11, "Default", node(12, "a.kt")),
      node(13, "Other", node(14, "c.kt"), node(15, "b.kt"), node(16, "b.kt")),
      node(17, "Unversioned", node(18, "new.txt")),
    )
    tryReuseOldIds(oldRoots, newRoots)
    tryReuseOldLeafNodes(oldRoots, newRoots)
    // Default and Other differ from their old trees, so they keep 11 and 13, while a.kt and c.kt
    // get 2 and 5. Unversioned is unchanged and gets 6 and 7. In the leaf pass, the first b.kt
    // takes the free old 3, and the second b.kt finds none left and keeps 16.
    assertEquals(listOf(11, 2, 13, 5, 3, 16, 6, 7), ids(newRoots))
  }
}
