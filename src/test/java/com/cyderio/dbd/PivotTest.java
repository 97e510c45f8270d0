package com.cyderio.dbd;

import static org.junit.Assert.assertEquals;

import com.cyderio.dbd.dbutil.generic.DTList;

import org.junit.Test;

/**
 * Checks that DTList in pivot mode turns row, column and value triples into a grid whose first row
 * is the header, and that a second getAry call gives the same grid.
 */
public class PivotTest {

	@Test
	public void pivotedTableGivesTheSameGridOnEveryCall() {
		DTList list = new DTList(true);
		list.addItems("r", "m", "t");
		list.addItems("N", "Jan", 5);
		list.addItems("S", "Feb", 3);
		// Pairs that have no triple stay null: N has no Feb value and S has no Jan value.
		String grid = "[[r, Jan, Feb], [N, 5, null], [S, null, 3]]";
		assertEquals(grid, list.getAry().toString());
		assertEquals(grid, list.getAry().toString());
	}
}
