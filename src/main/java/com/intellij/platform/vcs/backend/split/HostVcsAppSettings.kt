/*
 * Keeps one application-wide boolean flag, false at first, which the guest change-list toggle
 * reads and flips.
 */
package com.intellij.platform.vcs.backend.split

import com.intellij.openapi.components.service

internal class HostVcsAppSettings {
  var createChangeListsForGuestChanges = false

  companion object {
    fun getInstance(): HostVcsAppSettings = service()
  }
}
