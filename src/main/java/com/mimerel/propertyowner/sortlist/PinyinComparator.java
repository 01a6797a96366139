package com.mimerel.propertyowner.sortlist;

import com.mimerel.propertyowner.response.CommunityBean;

import java.util.Comparator;

/**
 * <p> 该类是列表根据关键排序的
 */
public class PinyinComparator implements Comparator<CommunityBean> {

    @Override
    public int compare(CommunityBean o1, CommunityBean o2) {
        // An "@" spelling sorts first and a "#" spelling sorts last. Equal spellings compare as 0;
        // other spellings compare in natural String order. A null spelling throws.
        if (o1.getFirstSpell().equals(o2.getFirstSpell())) {
            return 0;
        } else if (o1.getFirstSpell().equals("@")|| o2.getFirstSpell().equals("#")) {
            return -1;
        } else if (o1.getFirstSpell().equals("#")|| o2.getFirstSpell().equals("@")) {
            return 1;
        } else {
            return o1.getFirstSpell().compareTo(o2.getFirstSpell());
        }
    }
}
