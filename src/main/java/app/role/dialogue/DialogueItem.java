package app.role.dialogue;

/** One line a role says: its id, name, text and the action played with it. */
public class DialogueItem {
    public String dialogueId;
    public String dialogueName;
    public String text;
    public String action;
}
