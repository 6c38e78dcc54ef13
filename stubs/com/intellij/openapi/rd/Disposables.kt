// Host IDE stand-in: lifetimes to disposables.
package com.intellij.openapi.rd

import com.intellij.openapi.Disposable
import com.jetbrains.rd.util.lifetime.Lifetime

/**
 * Not tied to the lifetime here, whereas the platform helper disposes the disposable when the
 * lifetime terminates.
 */
fun Lifetime.createNestedDisposable(): Disposable = object : Disposable {}
