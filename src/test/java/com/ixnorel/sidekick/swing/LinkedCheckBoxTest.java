/*
 * Checks LinkedCheckBox. The box is enabled only while every box it requires has the wanted
 * selected state. Before any rule exists setEnabled works as usual; once one exists, only the
 * rules decide.
 */
package com.ixnorel.sidekick.swing;

import static org.junit.Assert.*;

import javax.swing.JCheckBox;

import org.junit.Test;

public class LinkedCheckBoxTest
{
    @Test
    public void enabledOnlyWhileEveryRuleHolds()
    {
        JCheckBox sound = new JCheckBox("Sound");
        JCheckBox mute = new JCheckBox("Mute");
        LinkedCheckBox music = new LinkedCheckBox("Music");

        music.setEnabled(false);
        assertFalse(music.isEnabled());
        music.setEnabled(true);

        music.requires(sound, true);
        music.requires(mute, false);
        // Sound is required selected but starts unselected, so music starts disabled; mute is
        // required to stay unselected.
        assertFalse(music.isEnabled());

        sound.doClick(0);
        assertTrue(music.isEnabled());
        mute.doClick(0);
        assertFalse(music.isEnabled());
        mute.doClick(0);
        assertTrue(music.isEnabled());

        //setEnabled is ignored once a rule exists
        music.setEnabled(false);
        assertTrue(music.isEnabled());

        //setSelected fires no click, but a change of enabled rechecks
        sound.setSelected(false);
        assertTrue(music.isEnabled());
        sound.setEnabled(false);
        assertFalse(music.isEnabled());
    }
}
