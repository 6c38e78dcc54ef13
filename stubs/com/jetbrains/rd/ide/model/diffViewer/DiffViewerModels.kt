// Client protocol model stand-in: diff viewers and chains.
package com.jetbrains.rd.ide.model.diffViewer

import com.jetbrains.rd.util.reactive.Property

data class OneSideState(val offset: Int)

data class TwoSideState(val side: Int, val offset: Int)

class OneSideDiffViewerModel {
  val state = Property<OneSideState?>(null)
}

class TwoSideDiffViewerModel {
  val state = Property<TwoSideState?>(null)
}

class DiffRequestChainModel {
  val index = Property<Int?>(null)
  val viewer = Property<Any?>(null)
}
