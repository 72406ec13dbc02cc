package com.vallanex.vqc;

/**
 * Holds no members; it exists only so data binding is triggered at build time.
 */
public class DataBindingTriggerClass {
    // unused class to trigger DataBinding
}
