package unnamed;

/**
 * Holder of the panel action callback used by ButtonClickListener.
 */
public final class ActionPanel {

    public interface ActionController {
        void performAction();
    }

    private ActionPanel() {
    }
}
