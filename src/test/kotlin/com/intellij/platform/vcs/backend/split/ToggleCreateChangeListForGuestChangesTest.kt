/*
 * Checks the guest change-list toggle. It stays hidden while the project has no guests, and hidden
 * for a guest's session or a null project. Each click flips the application-wide setting and the
 * selected state. The toggle hides again once change lists are turned off.
 */
package com.intellij.platform.vcs.backend.split

import com.intellij.codeWithMe.ClientId
import com.intellij.cwm.plugin.common.users.UserManager
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.ChangeListManager
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class ToggleCreateChangeListForGuestChangesTest {
  private val action = ActionManager.getAction("Vcs.ToggleCreateChangeListForGuestChanges")!!
  private val project = Project()

  /**
   * withClientId makes the given client current just while update runs, and each call uses a fresh
   * event, so no presentation state carries over between checks.
   */
  private fun update(project: Project?, client: ClientId = ClientId.ownerId) =
    ClientId.withClientId(client) { AnActionEvent(project).also(action::update).presentation }

  @Test
  fun `shown only to the owner with guests and change lists, each click flips the setting`() {
    assertFalse(update(project).isEnabledAndVisible)
    UserManager.getInstance(project).hasGuests.set(true)
    assertTrue(update(project).isEnabledAndVisible)
    assertFalse(update(project, ClientId("guest")).isEnabledAndVisible)
    assertFalse(update(null).isEnabledAndVisible)
    // HostVcsAppSettings comes from the application-wide service holder, which no test resets, so
    // expecting true on the first click relies on no earlier click in the same run.
    for (state in listOf(true, false)) {
      assertEquals(state, AnActionEvent(project).also(action::actionPerformed).presentation.isSelected)
      assertEquals(state, HostVcsAppSettings.getInstance().createChangeListsForGuestChanges)
      assertEquals(state, update(project).isSelected)
    }
    // This flag sits on the ChangeListManagerImpl service of this project, which is the instance
    // ChangeListManager.getInstance hands back.
    ChangeListManager.getInstance(project).changeListsEnabled = false
    assertFalse(update(project).isEnabledAndVisible)
  }
}
