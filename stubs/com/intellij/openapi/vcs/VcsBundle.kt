// Host IDE stand-in: message bundle, giving back the key.
package com.intellij.openapi.vcs

object VcsBundle {
  /**
   * The platform's VcsBundle instead looks up the localized message text for the key.
   */
  fun message(key: String) = key
}
