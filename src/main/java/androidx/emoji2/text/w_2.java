package androidx.emoji2.text;

/** Marks an emoji in an editable text, deleted as a whole. */
public final class w_2 {}
