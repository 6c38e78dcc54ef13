/*
 * Turns changes-tree nodes into presentation models and keeps node ids stable between an old tree
 * and a rebuilt one by writing old ids into the new nodes in place. tryReuseOldIds runs first: it
 * matches whole subtrees by presentation and shape, and recurses into nodes whose subtree changed.
 * tryReuseOldLeafNodes runs second: it gives leftover old leaf ids to new leaves whose ids the old
 * tree never had. The second pass depends on the first, because it treats every id the first pass
 * copied as taken.
 */
package com.intellij.platform.vcs.backend.split

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserNode

/**
 * As a data class, two models are equal when text, icon, helper flag and color all match, and this
 * equality is what both reuse passes compare.
 */
internal data class NodePresentationModel(val text: String, val icon: String?, val isHelperNode: Boolean, val backgroundColor: Int?)

/**
 * nodeId is a var because the reuse passes overwrite it on the new tree.
 */
internal class Node(var nodeId: Int, val presentation: NodePresentationModel) {
  val children = ArrayList<Node>()

  override fun toString() = "$nodeId: ${presentation.text}"
}

internal class NodeModelRenderer(val project: Project)

// A helper node, such as a group's tag, stands for no version control object.
internal fun ChangesBrowserNode<*>.toPresentationModel(renderer: NodeModelRenderer) =
  NodePresentationModel(getTextPresentation(), getIcon(), userObject is String, getBackgroundColor(renderer.project)?.rgb)

private fun allNodes(roots: List<Node>): List<Node> = roots.flatMap { listOf(it) + allNodes(it.children) }

/**
 * Children are compared pairwise in order, so the same children in another order count as a
 * different subtree.
 */
private fun sameTree(old: Node, new: Node): Boolean =
  old.presentation == new.presentation && old.children.size == new.children.size &&
  old.children.zip(new.children).all { (oldChild, newChild) -> sameTree(oldChild, newChild) }

/**
 * This relies on both trees having the same shape, which sameTree has checked, because zip would
 * silently stop at the shorter child list.
 */
private fun copyIds(old: Node, new: Node) {
  new.nodeId = old.nodeId
  old.children.zip(new.children).forEach { (oldChild, newChild) -> copyIds(oldChild, newChild) }
}

// Unchanged subtrees keep their ids; a changed node keeps none, but its children are matched in turn.
internal fun tryReuseOldIds(oldRoots: List<Node>, newRoots: List<Node>) {
  // An old root leaves this list once matched, so two equal new roots cannot both take its id; the
  // later one keeps its own.
  val unmatched = oldRoots.toMutableList()
  for (node in newRoots) {
    val same = unmatched.find { sameTree(it, node) }
    if (same != null) {
      unmatched.remove(same)
      copyIds(same, node)
      continue
    }
    // Only the first unmatched old node with an equal presentation is taken, and this node's
    // children are searched for among that node's children alone.
    val previous = unmatched.find { it.presentation == node.presentation } ?: continue
    unmatched.remove(previous)
    tryReuseOldIds(previous.children, node.children)
  }
}

// A leaf with a new id takes the id of an equal old leaf that no node holds, such as a change moved to another list.
internal fun tryReuseOldLeafNodes(oldRoots: List<Node>, newRoots: List<Node>) {
  val oldNodes = allNodes(oldRoots)
  val oldIds = oldNodes.mapTo(HashSet()) { it.nodeId }
  val newNodes = allNodes(newRoots)
  val usedIds = newNodes.mapTo(HashSet()) { it.nodeId }
  // These are old leaves whose ids no new node holds after the first pass; taking ids from this
  // list keeps two new nodes from sharing one id.
  val freeLeaves = oldNodes.filterTo(ArrayList()) { it.children.isEmpty() && it.nodeId !in usedIds }
  for (node in newNodes) {
    if (node.children.isNotEmpty() || node.nodeId in oldIds) continue
    val leaf = freeLeaves.find { it.presentation == node.presentation } ?: continue
    freeLeaves.remove(leaf)
    node.nodeId = leaf.nodeId
  }
}
