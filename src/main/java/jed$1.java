/**
 * Declares an empty package-level class with no fields, methods or constructors.
 */
class jed$1{}
