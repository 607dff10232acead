/*
 * Builds a text description of a class named by its fully qualified name, using reflection.
 * reflect loads the class and hands it to printType, which writes a header line, then
 * constructors, methods and fields as the option bits allow, then the superclass and interfaces,
 * either by name or by recursing with deeper indentation. All output passes through print and
 * println into a StringWriter that reflect replaces on each call, so toString and print(void) show
 * only the latest run.
 */
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflect on a class and
 * print out it's structure.
 */
public class ClassReflector {

    public static final String version = "1.0";

    // options
    public static final int RECURSECLASS = 1;
    /**
     * When set, the public members from getConstructors, getMethods and getFields are listed,
     * which for methods and fields include those inherited from supertypes; otherwise only members
     * declared in the class itself, of any access, are listed.
     */
    public static final int INHERITED = 2;
    public static final int NOMODIFIERS = 4;
    public static final int CONSTRUCTORS = 8;
    public static final int METHODS = 16;
    public static final int PARAMETERS = 32;
    public static final int EXCEPTIONS = 64;
    public static final int FIELDS = 128;

    /**
     * Sets bits 8|16|32|64|128, so options becomes 248, leaving recursion, inherited members and
     * modifier suppression off.
     */
    ClassReflector() {
	options |= (CONSTRUCTORS |
	    METHODS |
	    PARAMETERS |
	    EXCEPTIONS |
	    FIELDS);
    }

    /**
     * Stays null until reflect runs, so reflect must be called before toString, print or println.
     */
    StringWriter writer = null;

    /**
     * Reflect the given class with current settings.
     */
    public String reflect(String startClass) {
    
        // where to store output for later printing
        writer = new StringWriter ();

        // save arg
        this.startClass = startClass;

        try {
            // get there... 
            printType(Class.forName(this.startClass), 0);
        } catch (ClassNotFoundException e) {
            System.err.println(e + "\n" +
                "Ensure you use fully qualified package names " +
                "(e.g. java.lang.Integer)");
            // The writer was already replaced, so a failed lookup leaves it empty and the caller
            // gets null rather than text.
            return null;
        }
        return this.toString();
    }

    /**
     * Return the reflected string values.
     */
    public String toString() {
        return writer.toString();
    }

    /**
     * Print the given results.
     */
    public void print() {
        System.out.print(writer.toString());
    }

    public void print(String s) {
        writer.write(s);
    }

    public void println(String s) {
        // include the newline
        writer.write(s);
        writer.write("\n");
    }

    public void printType(Class c, int depth) {

        if (c == null) {
            return;
        }

        // build indentation
        StringBuffer buffer = new StringBuffer();
        // Each depth level adds two spaces, so depth 2 indents by four.
        for (int j = 0; j < depth; j++) {
            buffer.append("  ");
        }

        // print header
        String[] names = (depth == 0 ? basic : extended );
        // Depth 0 uses "class" or "interface", while nested levels use "extends" or "implements".
        // A recursed superclass line therefore reads like "  extends public java.lang.Number".
        print (buffer + names[(c.isInterface() ? 1 : 0)] + " ");
        printModifiers(c.getModifiers());
        println(c.getName());

        // print the requested members
        if (((options & CONSTRUCTORS) != 0)) {
            printConstructors(buffer.toString(), c);
        }

        if (((options & METHODS) != 0)) {
            printMethods(buffer.toString(), c);
        }

        if (((options & FIELDS) != 0)) {
            printFields(buffer.toString(), c);
        }

        // super class
        if ((options & RECURSECLASS) != 0) {
            // Recursion stops when getSuperclass returns null, as for Object and interfaces, which
            // the null check at the top of this method catches.
            printType(c.getSuperclass(), depth + 1);
        } else if (c.getSuperclass() != null) {
            println(buffer + "  "
                + extended[0] + " "
                + c.getSuperclass().getName());
        }

        // interfaces
        Class[] interfaces = c.getInterfaces();
        for (int j = 0; j < interfaces.length; j++) {
            if ((options & RECURSECLASS) != 0) {
                printType(interfaces[j], depth + 1);
            } else {
                println(buffer + "  "
                    + extended[1] + " "
                    + interfaces[j].getName());
            }
	}
    }

    void printModifiers(int modifiers) {
        // Modifier.toString gives an empty string when no modifier bits are set; skipping it
        // avoids a stray leading space.
        if (((options & NOMODIFIERS) == 0) &&
	    (Modifier.toString(modifiers).length() > 0)) {
            print(Modifier.toString(modifiers) + " ");
        }
    }

    /**
     * Overload for one type name: an array type is shown as its component type's name followed by
     * "[]", so only one array level is unwrapped.
     */
    void printType(Class c) {
	if (c.isArray()) {
	    print (c.getComponentType().getName() + " [] ");
	} else {
	    print (c.getName() + " ");
	}
    }

    void printParams(Class[] cs) {
        // An empty list prints "()" whatever the PARAMETERS bit says.
        if (cs.length == 0) {
            println("()");
            return;
        }

        // Type names are joined with commas and no spaces, e.g. (String, int) prints
        // "(java.lang.String,int)".
        if ((options & PARAMETERS) != 0) {
            print("(");
            for (int i=0; i<cs.length; i++) {
                if (i < cs.length - 1) {
                    print(cs[i].getName() + ",");
                } else {
                    print(cs[i].getName());
        	}
            }
            println(")");
            return;
        }

        // With PARAMETERS off, only a count is shown, e.g. "(3 parameters)".
        println("(" + cs.length + " parameters)");

    }

    void printExceptions(String prefix, Class[] cs) {
        if ((options & EXCEPTIONS) == 0) {
            return;
        }

        for (int i=0; i<cs.length; i++) {
            // Each exception gets its own line after the signature line, because printParams has
            // already ended that line.
            println(prefix + ": throws " + cs[i].getName());
        }
    }

    void printConstructors(String prefix, Class c) {
    
        Constructor[] constructors;
        if ((options & INHERITED) != 0) {
            constructors = c.getConstructors();
        } else {
            constructors = c.getDeclaredConstructors();
        }

        // The count header is indented two spaces beyond prefix, but the member lines use prefix
        // alone.
        println(prefix + "  " + constructors.length + " constructors:");
        for (int i=0; i<constructors.length; i++) {
            print(prefix);
            printModifiers(constructors[i].getModifiers());
            // Constructor.getName yields the class's fully qualified name, so constructors appear
            // as, e.g., "java.lang.Integer(int)".
            print(constructors[i].getName());
            printParams(constructors[i].getParameterTypes());
            printExceptions(prefix, constructors[i].getExceptionTypes());
        }
    }

    void printMethods(String prefix, Class c) {

        Method[] methods;

        if ((options & INHERITED) != 0) {
            methods = c.getMethods();
        } else {
            methods = c.getDeclaredMethods();
        }

        println(prefix + "  " + methods.length + " methods:");
        for (int i=0; i<methods.length; i++) {

            print(prefix);

            printModifiers(methods[i].getModifiers());

            // The return type is written before the name, giving lines like "public int
            // hashCode()".
            printType(methods[i].getReturnType());

            // print the method name
            print(methods[i].getName());

            printParams(methods[i].getParameterTypes());

            printExceptions(prefix, methods[i].getExceptionTypes());
        }
    }

    void printFields(String prefix, Class c) {

        Field[] fields;

        if ((options & INHERITED) != 0) {
            fields = c.getFields();
        } else {
            fields = c.getDeclaredFields();
        }

        // The fields header is indented three spaces, one more than the constructors and methods
        // headers.
        println(prefix + "   " + fields.length + " fields:");
        for (int i=0; i<fields.length; i++) {
            print(prefix);
            printModifiers(fields[i].getModifiers());
            printType(fields[i].getType());
            println(fields[i].getName());
        }
    }

    // members
    private int options = 0;
    /**
     * Set by reflect and read only there, to load the class.
     */
    private String startClass = "";

    // header keywords
    private static final String[] basic = new String[] {
        "class", "interface"
    };
    private static final String[] extended = new String[] {
        "extends", "implements"
    };
}
