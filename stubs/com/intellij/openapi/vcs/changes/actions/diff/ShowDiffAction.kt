// Host IDE stand-in: diff action, printing what it would show.
package com.intellij.openapi.vcs.changes.actions.diff

import com.intellij.openapi.project.Project
import com.intellij.openapi.vcs.changes.Change

object ShowDiffAction {
  /**
   * The platform's action opens a diff viewer for these changes instead.
   */
  fun showDiffForChange(project: Project, changes: List<Change>) = println("diff of $changes")
}
