// Protocol library stand-in: reactive properties.
package com.jetbrains.rd.util.reactive

class Property<T>(var value: T) {
  val valueOrNull get() = value

  /**
   * Nothing is notified here; the rd library's property fires every advised handler on each
   * change.
   */
  fun set(newValue: T) {
    value = newValue
  }
}
