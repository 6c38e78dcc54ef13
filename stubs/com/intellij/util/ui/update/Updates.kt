// Host IDE stand-in: update queue, running each update at once.
package com.intellij.util.ui.update

import com.intellij.openapi.Disposable

class Update(val id: Any, val run: () -> Unit) {
  companion object {
    fun create(id: Any, run: () -> Unit) = Update(id, run)
  }
}

class MergingUpdateQueue(name: String, mergingTimeSpan: Int, isActive: Boolean, component: Any?, parent: Disposable?) {
  /**
   * The platform queue instead delays updates and merges ones with equal ids.
   */
  fun queue(update: Update) = update.run()
}
