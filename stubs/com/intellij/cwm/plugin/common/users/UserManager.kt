// Host IDE stand-in: users of a project.
package com.intellij.cwm.plugin.common.users

import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.reactive.Property

class UserManager(project: Project) {
  val hasGuests = Property(false)

  companion object {
    fun getInstance(project: Project) = project.getService(UserManager::class.java)
  }
}
