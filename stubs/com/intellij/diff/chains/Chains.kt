// Host IDE stand-in: diff requests and chains.
package com.intellij.diff.chains

import com.intellij.openapi.ListSelection

data class DiffRequest(val title: String)

data class DiffRequestProducer(val name: String)

interface DiffRequestChain

data class SimpleDiffRequestChain(val requests: List<Any>, val index: Int = 0) : DiffRequestChain {
  constructor(request: DiffRequest) : this(listOf(request))

  companion object {
    fun fromProducers(selection: ListSelection<DiffRequestProducer>) = SimpleDiffRequestChain(selection.list, selection.selectedIndex)
  }
}
