package com.ixletro.app.sort;

import java.util.Comparator;

/**
 * Orders rows by their sort letter, A to Z, with "@" and "#" (names that don't start with a
 * letter) after Z.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters();
		String l2 = o2.getSortLetters();
		boolean last1 = isLast(l1);
		boolean last2 = isLast(l2);
		if (last1 && last2) {
			return 0;
		}
		if (last1) {
			return 1;
		}
		if (last2) {
			return -1;
		}
		return l1.compareTo(l2);
	}

	private static boolean isLast(String letters) {
		return letters == null || letters.equals("@") || letters.equals("#");
	}
}
