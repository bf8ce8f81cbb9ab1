// Stand-in for Brigadier's CommandSyntaxException: why a typed line could not run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Brigadier's constructor takes an exception type and a Message, not a string.
     */
    public CommandSyntaxException(String message) { super(message); }
}
