package unnamed;

public class StringActionListener implements ActionManager.ActionListener {
    public final ActionManager actionManager;
    public final String actionName;

    public StringActionListener(ActionManager manager, String name) {
        actionManager = manager;
        actionName = name;
    }

    /**
     * Any error reruns the named action; the exception itself is not used.
     */
    @Override
    public void onError(ActionException exception) {
        actionManager.runAction(actionName);
    }
}
