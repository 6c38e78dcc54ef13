/*
 * Toggles the stored setting for creating change lists from guest changes, showing the toggle only
 * to the session owner when change lists are enabled and guests are present.
 */
package com.intellij.platform.vcs.backend.split

import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ToggleAction
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.vcs.changes.ChangeListManager

internal class ToggleCreateChangeListForGuestChanges
  : ToggleAction()
  , DumbAware {

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT

  override fun update(e: AnActionEvent) {
    super.update(e)
    val project = e.project
    // Enabled and visible only when all four checks pass; they short-circuit, so nothing is looked
    // up without a project.
    e.presentation.isEnabledAndVisible =
      project != null &&
      ClientSessionsUtil.getCurrentSession(project).isOwner &&
      ChangeListManager.getInstance(project).areChangeListsEnabled() &&
      UserManager.getInstance(project).hasGuests.value
  }

  override fun isSelected(e: AnActionEvent): Boolean {
    return HostVcsAppSettings.getInstance().createChangeListsForGuestChanges
  }

  // Writes the same setting isSelected reads, so the toggle shows the stored state.
  override fun setSelected(e: AnActionEvent, state: Boolean) {
    HostVcsAppSettings.getInstance().createChangeListsForGuestChanges = state
  }
}
