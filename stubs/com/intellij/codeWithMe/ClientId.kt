// Host IDE stand-in: client ids.
package com.intellij.codeWithMe

data class ClientId(val value: String) {
  companion object {
    val ownerId = ClientId("Host")
    /**
     * Shared globally here; IntelliJ keeps the current id per thread.
     */
    var current = ownerId
      private set

    fun <T> withClientId(id: ClientId, action: () -> T): T {
      val previous = current
      current = id
      try { return action() } finally { current = previous }
    }
  }
}
