package app.media;

import collect.TrackGroupList;

import common.ListenerEvent;

import function.Mapper;

import selection.Choice;

import tree.Node;
import tree.NodeVisitor;

// Shared callback whose kind selects the case it stands for.
public final class IndexedHandler implements ListenerEvent, Mapper, NodeVisitor {
    public final int kind;

    public IndexedHandler(int kind) {
        this.kind = kind;
    }

    /**
     * Always throws; it never returns.
     */
    public static void throwIllegal(String message) {
        throw new IllegalArgumentException(message);
    }

    @Override
    public Object apply(Object object) {
        // Wraps the choice's items in a track group list.
        return TrackGroupList.of(((Choice) object).items);
    }

    @Override
    public void invoke(Object object) {
        // No kind of event needs any work here
    }

    @Override
    public void visit(Node node, int index) {
        // No kind needs any work here
    }

    /**
     * The second argument is not kept.
     */
    public IndexedHandler(int kind, Object ignored) {
        this.kind = kind;
    }
}
