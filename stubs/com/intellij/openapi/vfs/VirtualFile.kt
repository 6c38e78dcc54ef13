// Host IDE stand-in: virtual files.
package com.intellij.openapi.vfs

open class VirtualFile(private val path: String = "") {
  override fun toString() = path
}
