/*
 * Declares a public class with no fields or methods.
 */
package org.galvotec.insanescanner.utils;

public class PdfManager {
}
