package com.vallanex.vqc.pojo;

/**
 * A material entry of a category list (ItemFragment).
 */
public class MatterPojo {
}
