/*
 * Navigation sections, each pairing a numeric code with a navigation menu id. navIdForCode and
 * sectionForNavId map between the two by a linear scan over values(), returning -1 or null when
 * nothing matches.
 */
package com.beltevik.fyuselwp.ui.base;

import com.beltevik.fyuselwp.R;

public enum NavSection {
    ALL_CONTENT(0, R.id.nav_action_all_content),
    MY_CONTENT(1, R.id.nav_action_my_content),
    SETTINGS(2, R.id.nav_action_settings),
    /**
     * CATEGORIES uses the same menu id as ALL_CONTENT, so sectionForNavId with that id returns
     * ALL_CONTENT, the first match in declaration order.
     */
    CATEGORIES(3, R.id.nav_action_all_content);

    public int code;
    private int navId;

    NavSection(int code, int navId) {
        this.code = code;
        this.navId = navId;
    }

    public static int navIdForCode(int code) {
        NavSection[] values = values();
        int count = values.length;

        for (int i = 0; i < count; ++i) {
            NavSection section = values[i];
            if (section.code == code) {
                return section.navId;
            }
        }

        return -1;
    }

    public static NavSection sectionForNavId(int navId) {
        NavSection[] values = values();
        int count = values.length;

        for (int i = 0; i < count; ++i) {
            NavSection navSection = values[i];
            if (navSection.navId == navId) {
                return navSection;
            }
        }

        return null;
    }
}
