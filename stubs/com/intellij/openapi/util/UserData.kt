// Host IDE stand-in: user data holders.
package com.intellij.openapi.util

open class UserDataHolderBase {
  val userData = HashMap<Any, Any?>()
}
