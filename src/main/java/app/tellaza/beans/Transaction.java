package app.tellaza.beans;

/**
 * A fund request history row. Nothing reads its fields yet.
 */
public class Transaction {
}
