// Stand-in for Brigadier's ArgumentBuilder: a command node with its requirement, action and children.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    protected abstract T getThis();

    /** The word's value for this node, or null when the word does not name it. */
    public abstract Object parse(String word) throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> child) { children.add(child); return getThis(); }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }

    /**
     * Brigadier returns the built child nodes here, not the builders.
     */
    public List<ArgumentBuilder<S, ?>> getArguments() { return children; }
    public Predicate<S> getRequirement() { return requirement; }
    public Command<S> getCommand() { return command; }
}
