// Client protocol model stand-in: local changes window, diff markers.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.util.reactive.Property

data class RdLocalChangesItem(val children: List<Int>, val text: String, val icon: String?, val isHelperNode: Boolean, val backgroundColor: Int?)

class LocalChangesTreeModel {
  val nodes = LinkedHashMap<Int, RdLocalChangesItem>()
  val roots = Property(emptyList<Int>())
}

class LocalChangesWindowModel {
  val showDiff = Property<((Int) -> Unit)?>(null)
  val title = Property<String?>(null)
  val tree = LocalChangesTreeModel()
}

enum class DiffMarkerType { INSERTED, DELETED, MODIFIED }
