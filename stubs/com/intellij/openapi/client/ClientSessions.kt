// Host IDE stand-in: client sessions of a project.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project

class ClientProjectSession(val project: Project, val clientId: ClientId) {
  val isOwner get() = clientId == ClientId.ownerId
}

object ClientSessionsUtil {
  fun getCurrentSession(project: Project) = ClientProjectSession(project, ClientId.current)
}
