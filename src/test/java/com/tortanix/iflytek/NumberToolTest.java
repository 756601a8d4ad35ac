package com.tortanix.iflytek;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** NumberTool: a spoken choice to its number, and digits to the numerals the TTS reads one by one. */
public class NumberToolTest {
	@Test
	public void aChoiceIsItsFirstNumeralElseItsDigits() {
		assertEquals(1, NumberTool.toNumber("第一个"));
		assertEquals(2, NumberTool.toNumber("第二个"));
		assertEquals(5, NumberTool.toNumber("五"));
		assertEquals(10, NumberTool.toNumber("第十个"));
		assertEquals(NumberTool.Last, NumberTool.toNumber("最后一个"));
		assertEquals(3, NumberTool.toNumber("第3个"));
		assertEquals(12, NumberTool.toNumber("12号"));
		assertEquals(0, NumberTool.toNumber("取消"));
		assertEquals(0, NumberTool.toNumber("99999999999"));
	}

	@Test
	public void digitsAreReadOneByOne() {
		assertEquals("一三八零零一三八零零零", NumberTool.toString("13800138000"));
		assertEquals("拨一零零八六", NumberTool.toString("拨10086"));
	}
}
