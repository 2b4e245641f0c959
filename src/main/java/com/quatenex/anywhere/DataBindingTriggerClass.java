package com.quatenex.anywhere;

/**
 * Empty class that triggers data binding code generation.
 */
public class DataBindingTriggerClass {}
