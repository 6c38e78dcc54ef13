// Protocol library stand-in: lifetimes.
package com.jetbrains.rd.util.lifetime

class Lifetime
