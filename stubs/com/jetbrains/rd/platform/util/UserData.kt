// Protocol library stand-in: user data delegate.
package com.jetbrains.rd.platform.util

import com.intellij.openapi.util.UserDataHolderBase
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <T : Any> userData() = object : ReadWriteProperty<UserDataHolderBase, T?> {
  @Suppress("UNCHECKED_CAST")
  override fun getValue(thisRef: UserDataHolderBase, property: KProperty<*>) = thisRef.userData[this] as T?

  override fun setValue(thisRef: UserDataHolderBase, property: KProperty<*>, value: T?) {
    thisRef.userData[this] = value
  }
}
