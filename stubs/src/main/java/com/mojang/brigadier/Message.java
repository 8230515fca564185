// Stand-in for Brigadier's Message: a text a command error or suggestion can carry.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
