/*
 * Provides a check box whose enabled state depends on whether other check boxes are selected, not
 * on callers. Each requires call adds a rule and puts listeners on the other box. Any action or
 * enabled-property change on that box reruns checkConstraints, which enables this box only when
 * every rule holds.
 */
package com.ixnorel.sidekick.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public class LinkedCheckBox extends JCheckBox
{
    private List<CheckBoxConstraint> constraints = new ArrayList<>() ;

    public LinkedCheckBox() { this(null, null, false); }
    public LinkedCheckBox(String text) { this(text, null, false); }
    public LinkedCheckBox(String text, boolean selected) { this(text, null, selected); }
    public LinkedCheckBox(Icon icon) { this(null, icon, false); }
    public LinkedCheckBox(Icon icon, boolean selected) { this(null, icon, selected); }
    public LinkedCheckBox(String text, Icon icon) { this(text, icon, false); }

    public LinkedCheckBox(String text, Icon icon, boolean selected)
    {
        super(text, icon, selected);
    }

    public void requires(JCheckBox box, boolean state)
    {
        if(box == null) throw new IllegalArgumentException("box is null");
        constraints.add(new CheckBoxConstraint(box, state));

        box.addActionListener(evt -> checkConstraints());
        box.addPropertyChangeListener("enabled", evt -> checkConstraints());

        // Checks at once, so the new rule applies before the other box changes.
        checkConstraints();
    }

    @Override
    public void setEnabled(boolean b)
    {
        // Once any rule exists, outside calls are ignored. Only checkConstraints, through
        // super.setEnabled, sets the state.
        if(constraints.isEmpty()) super.setEnabled(b);
    }

    protected void checkConstraints()
    {
        // Starts at true and ANDs in each rule. With requires(a, true) and requires(b, false), the
        // box is enabled only while a is selected and b is not.
        boolean enabled = true;

        for(CheckBoxConstraint c : constraints)
        {
            enabled &= (c.checkBox.isSelected() == c.targetState);
        }

        super.setEnabled(enabled);
    }

    private class CheckBoxConstraint
    {
        private JCheckBox checkBox;
        private boolean targetState;

        private CheckBoxConstraint(JCheckBox checkBox, boolean targetState)
        {
            this.checkBox = checkBox;
            this.targetState = targetState;
        }
    }
}
