/*
 * Holds a fixed catalogue of area formulas for thirteen plane figures, each formula stored as an
 * array of string tokens. The constructor places every figure's arrays into its own list and
 * appends each of those lists to one outer list, which getAreaEquations hands out. An inner list
 * starts with a note entry that names an image file. After that come formula entries whose first
 * five tokens give a figure title, a caption, the kind and symbol of the value solved for, and the
 * equals marker. The tokens after the equals marker are the right-hand side in postfix order.
 */
package elretra;

import java.util.ArrayList;

/**
 * All data is built per instance: the arrays and lists are instance fields, so two HelpArea
 * objects share none of them.
 */
public class HelpArea {

    /**
     * Each of these thirteen lists receives one figure's note entry and formulas in the
     * constructor, and is then appended to eqArea; they start empty and are filled only there.
     */
    private ArrayList<String[]> Square = new ArrayList<String[]>();
    private ArrayList<String[]> Rectangle = new ArrayList<String[]>();
    private ArrayList<String[]> Parallelogram = new ArrayList<String[]>();
    private ArrayList<String[]> Triangle_Right_Angled = new ArrayList<String[]>();
    private ArrayList<String[]> Triangle_Acute_Angled = new ArrayList<String[]>();
    private ArrayList<String[]> Triangle_Obtuse_Angled = new ArrayList<String[]>();
    private ArrayList<String[]> Trapezoid = new ArrayList<String[]>();
    private ArrayList<String[]> Trapezium = new ArrayList<String[]>();
    private ArrayList<String[]> Regular_Hexagon = new ArrayList<String[]>();
    private ArrayList<String[]> Regular_Octagon = new ArrayList<String[]>();
    private ArrayList<String[]> Regular_Polygon = new ArrayList<String[]>();
    private ArrayList<String[]> Circular_Sector = new ArrayList<String[]>();
    private ArrayList<String[]> Circular_Segment = new ArrayList<String[]>();
    /**
     * A note entry holds one "IMAGE=" token naming a picture file and has no equals marker, which
     * is how it differs from a formula entry; the constructor always adds it first, so it sits at
     * index 0 of its figure's list.
     */
    private String[] eqSquare_Note = {"IMAGE=square.jpg"};
    /**
     * A formula entry is laid out as title, caption, result kind, result symbol,
     * "OPERATION_Equals", then postfix tokens; a kind token such as "Length" or "Area" is followed
     * by its symbol, and "OPERATION_Square" applies to the one value before it, so this reads A =
     * s².
     */
    private String[] eqSquare_As = {"Square", "A from s", "Area", "A", "OPERATION_Equals", "Length", "s", "OPERATION_Square"};
    /**
     * Postfix tokens here go 1, 2, divide, d, square, multiply, giving A = (1/2)·d²; a
     * "FIELD_Constant" token is always followed by its numeral, so with d = 4 the value is 0.5·16
     * = 8.
     */
    private String[] eqSquare_Ad = {"Square", "A from d", "Area", "A", "OPERATION_Equals", "FIELD_Constant", "1", "FIELD_Constant", "2", "OPERATION_Divide", "Length", "d", "OPERATION_Square", "OPERATION_Multiply"};
    /**
     * The square root applies to A alone, so A = 9 gives s = 3.
     */
    private String[] eqSquare_sA = {"Square", "s from A", "Length", "s", "OPERATION_Equals", "Area", "A", "OPERATION_Square_Root"};
    /**
     * The square root applies to the constant 2 before the division, so s = d/√2; d = 2√2 gives s
     * = 2.
     */
    private String[] eqSquare_sd = {"Square", "s from d", "Length", "s", "OPERATION_Equals", "Length", "d", "FIELD_Constant", "2", "OPERATION_Square_Root", "OPERATION_Divide"};
    /**
     * Multiplication comes before the root, so d = √(2A); A = 8 gives d = 4.
     */
    private String[] eqSquare_dA = {"Square", "d from A", "Length", "d", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "OPERATION_Square_Root"};
    /**
     * Gives d = s·√2, the inverse of the s-from-d entry above.
     */
    private String[] eqSquare_ds = {"Square", "d from s", "Length", "d", "OPERATION_Equals", "Length", "s", "FIELD_Constant", "2", "OPERATION_Square_Root", "OPERATION_Multiply"};
    /**
     * The rectangle list uses a, b and d, where d is the diagonal, as the Pythagorean forms below
     * show.
     */
    private String[] eqRectangle_Note = {"IMAGE=rectangle.jpg"};
    /**
     * Two operands then one multiply: A = a·b.
     */
    private String[] eqRectangle_Aab = {"Rectangle", "A from a and b", "Area", "A", "OPERATION_Equals", "Length", "a", "Length", "b", "OPERATION_Multiply"};
    /**
     * The missing side is rebuilt as √(d² − a²) before the final multiply; with a = 3 and d = 5
     * this is √16 = 4, so A = 12.
     */
    private String[] eqRectangle_Aad = {"Rectangle", "A from a and d", "Area", "A", "OPERATION_Equals", "Length", "a", "Length", "d", "OPERATION_Square", "Length", "a", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Multiply"};
    /**
     * The same pattern as the a-and-d entry with a and b swapped: A = b·√(d² − b²).
     */
    private String[] eqRectangle_Abd = {"Rectangle", "A from b and d", "Area", "A", "OPERATION_Equals", "Length", "b", "Length", "d", "OPERATION_Square", "Length", "b", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Multiply"};
    /**
     * A = 12 and b = 4 give a = 3.
     */
    private String[] eqRectangle_aAb = {"Rectangle", "a from A and b", "Length", "a", "OPERATION_Equals", "Area", "A", "Length", "b", "OPERATION_Divide"};
    /**
     * Computes a = √(d² − b²); a result exists only when d is at least b.
     */
    private String[] eqRectangle_abd = {"Rectangle", "a from b and d", "Length", "a", "OPERATION_Equals", "Length", "d", "OPERATION_Square", "Length", "b", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root"};
    private String[] eqRectangle_bAa = {"Rectangle", "b from A and a", "Length", "b", "OPERATION_Equals", "Area", "A", "Length", "a", "OPERATION_Divide"};
    /**
     * The mirror of the a-from-b-and-d entry: b = √(d² − a²).
     */
    private String[] eqRectangle_bad = {"Rectangle", "b from a and d", "Length", "b", "OPERATION_Equals", "Length", "d", "OPERATION_Square", "Length", "a", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root"};
    /**
     * First recovers b as A/a, squares it, adds a² and takes the root: d = √((A/a)² + a²); A = 12
     * and a = 3 give √(16 + 9) = 5.
     */
    private String[] eqRectangle_dAa = {"Rectangle", "d from A and a", "Length", "d", "OPERATION_Equals", "Area", "A", "Length", "a", "OPERATION_Divide", "OPERATION_Square", "Length", "a", "OPERATION_Square", "OPERATION_Add", "OPERATION_Square_Root"};
    /**
     * Same as the entry above with b as the known side: d = √((A/b)² + b²).
     */
    private String[] eqRectangle_dAb = {"Rectangle", "d from A and b", "Length", "d", "OPERATION_Equals", "Area", "A", "Length", "b", "OPERATION_Divide", "OPERATION_Square", "Length", "b", "OPERATION_Square", "OPERATION_Add", "OPERATION_Square_Root"};
    /**
     * Plain Pythagoras: a = 3 and b = 4 give d = 5.
     */
    private String[] eqRectangle_dab = {"Rectangle", "d from a and b", "Length", "d", "OPERATION_Equals", "Length", "a", "OPERATION_Square", "Length", "b", "OPERATION_Square", "OPERATION_Add", "OPERATION_Square_Root"};
    private String[] eqParallelogram_Note = {"IMAGE=parallelogram.jpg"};
    /**
     * The parallelogram formulas take the area as the plain product a·b, with the two divisions
     * below as its inverses.
     */
    private String[] eqParallelogram_Aab = {"Parallelogram", "A from a and b", "Area", "A", "OPERATION_Equals", "Length", "a", "Length", "b", "OPERATION_Multiply"};
    private String[] eqParallelogram_aAb = {"Parallelogram", "a from A and b", "Length", "a", "OPERATION_Equals", "Area", "A", "Length", "b", "OPERATION_Divide"};
    private String[] eqParallelogram_bAa = {"Parallelogram", "b from A and a", "Length", "b", "OPERATION_Equals", "Area", "A", "Length", "a", "OPERATION_Divide"};
    private String[] eqTriangle_Right_Angled_Note = {"IMAGE=triangle_right_angled.jpg"};
    /**
     * In the right-angled set, b and c are multiplied and halved, so they act as the legs; b = 3
     * and c = 4 give A = 6.
     */
    private String[] eqTriangle_Right_Angled_Abc = {"Triangle: Right-Angled", "A from b and c", "Area", "A", "OPERATION_Equals", "Length", "b", "Length", "c", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    /**
     * Here a plays the hypotenuse: the other leg is √(a² − b²) and A = b·√(a² − b²)/2; a = 5 and b
     * = 3 give 3·4/2 = 6.
     */
    private String[] eqTriangle_Right_Angled_Aab = {"Triangle: Right-Angled", "A from a and b", "Area", "A", "OPERATION_Equals", "Length", "b", "Length", "a", "OPERATION_Square", "Length", "b", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    /**
     * The same as the entry above with c as the known leg: A = c·√(a² − c²)/2.
     */
    private String[] eqTriangle_Right_Angled_Aac = {"Triangle: Right-Angled", "A from a and c", "Area", "A", "OPERATION_Equals", "Length", "c", "Length", "a", "OPERATION_Square", "Length", "c", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    /**
     * a = √(b² + c²), which confirms a as the hypotenuse in this figure's formulas.
     */
    private String[] eqTriangle_Right_Angled_abc = {"Triangle: Right-Angled", "a from b and c", "Length", "a", "OPERATION_Equals", "Length", "b", "OPERATION_Square", "Length", "c", "OPERATION_Square", "OPERATION_Add", "OPERATION_Square_Root"};
    /**
     * b = √(a² − c²); the root has a real value only when a ≥ c.
     */
    private String[] eqTriangle_Right_Angled_bac = {"Triangle: Right-Angled", "b from a and c", "Length", "b", "OPERATION_Equals", "Length", "a", "OPERATION_Square", "Length", "c", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root"};
    private String[] eqTriangle_Right_Angled_cab = {"Triangle: Right-Angled", "c from a and b", "Length", "c", "OPERATION_Equals", "Length", "a", "OPERATION_Square", "Length", "b", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root"};
    /**
     * First finds the missing leg 2A/b, then a = √((2A/b)² + b²); A = 6 and b = 3 give √(16 + 9) =
     * 5.
     */
    private String[] eqTriangle_Right_Angled_aAb = {"Triangle: Right-Angled", "a from A and b", "Length", "a", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "b", "OPERATION_Divide", "OPERATION_Square", "Length", "b", "OPERATION_Square", "OPERATION_Add", "OPERATION_Square_Root"};
    private String[] eqTriangle_Right_Angled_aAc = {"Triangle: Right-Angled", "a from A and c", "Length", "a", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "c", "OPERATION_Divide", "OPERATION_Square", "Length", "c", "OPERATION_Square", "OPERATION_Add", "OPERATION_Square_Root"};
    /**
     * The leg c times b is 2A, so b = 2A/c.
     */
    private String[] eqTriangle_Right_Angled_bAc = {"Triangle: Right-Angled", "b from A and c", "Length", "b", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "c", "OPERATION_Divide"};
    private String[] eqTriangle_Right_Angled_cAb = {"Triangle: Right-Angled", "c from A and b", "Length", "c", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "b", "OPERATION_Divide"};
    private String[] eqTriangle_Acute_Angled_Note = {"IMAGE=triangle_acute_angled.jpg"};
    /**
     * For the acute triangle, b is the base that h is measured against, so A = b·h/2.
     */
    private String[] eqTriangle_Acute_Angled_Abh = {"Triangle: Acute-Angled", "A from b and h", "Area", "A", "OPERATION_Equals", "Length", "b", "Length", "h", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    /**
     * Heron-free form: the foot offset x = (a² + b² − c²)/(2b) gives the height √(a² − x²), and A
     * = (b/2)·height; a = 5, b = 6 and c = 5 give x = 3, height 4 and A = 12.
     */
    private String[] eqTriangle_Acute_Angled_Aabc = {"Triangle: Acute-Angled", "A from a and b and c", "Area", "A", "OPERATION_Equals", "Length", "b", "FIELD_Constant", "2", "OPERATION_Divide", "Length", "a", "OPERATION_Square", "Length", "a", "OPERATION_Square", "Length", "b", "OPERATION_Square", "OPERATION_Add", "Length", "c", "OPERATION_Square", "OPERATION_Subtract", "FIELD_Constant", "2", "Length", "b", "OPERATION_Multiply", "OPERATION_Divide", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Multiply"};
    /**
     * The base is rebuilt as √(a² − h²) + √(c² − h²), the two parts either side of the height's
     * foot, then multiplied by h and halved; a = c = 5 and h = 4 give base 6 and A = 12.
     */
    private String[] eqTriangle_Acute_Angled_Aach = {"Triangle: Acute-Angled", "A from a and c and h", "Area", "A", "OPERATION_Equals", "Length", "h", "Length", "a", "OPERATION_Square", "Length", "h", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "Length", "c", "OPERATION_Square", "Length", "h", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Add", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    /**
     * h = 2A/b; A = 12 and b = 6 give h = 4.
     */
    private String[] eqTriangle_Acute_Angled_hAb = {"Triangle: Acute-Angled", "h from A and b", "Length", "h", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "b", "OPERATION_Divide"};
    /**
     * The same height as in the A-from-a-b-c entry, without the final multiply by b/2.
     */
    private String[] eqTriangle_Acute_Angled_habc = {"Triangle: Acute-Angled", "h from a and b and c", "Length", "h", "OPERATION_Equals", "Length", "a", "OPERATION_Square", "Length", "a", "OPERATION_Square", "Length", "b", "OPERATION_Square", "OPERATION_Add", "Length", "c", "OPERATION_Square", "OPERATION_Subtract", "FIELD_Constant", "2", "Length", "b", "OPERATION_Multiply", "OPERATION_Divide", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root"};
    /**
     * a = √(h² + (b − √(c² − h²))²): the part of the base beyond the foot of h is b − √(c² − h²);
     * b = 6, c = 5 and h = 4 give √(16 + 9) = 5.
     */
    private String[] eqTriangle_Acute_Angled_abch = {"Triangle: Acute-Angled", "a from b and c and h", "Length", "a", "OPERATION_Equals", "Length", "h", "OPERATION_Square", "Length", "b", "Length", "c", "OPERATION_Square", "Length", "h", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Subtract", "OPERATION_Square", "OPERATION_Add", "OPERATION_Square_Root"};
    /**
     * The same as a from b, c and h, with every h replaced by 2A/b.
     */
    private String[] eqTriangle_Acute_Angled_abcA = {"Triangle: Acute-Angled", "a from b and c and A", "Length", "a", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "b", "OPERATION_Divide", "OPERATION_Square", "Length", "b", "Length", "c", "OPERATION_Square", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "b", "OPERATION_Divide", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Subtract", "OPERATION_Square", "OPERATION_Add", "OPERATION_Square_Root"};
    /**
     * b = 2A/h, the same shape as h from A and b with b and h swapped.
     */
    private String[] eqTriangle_Acute_Angled_bAh = {"Triangle: Acute-Angled", "b from A and h", "Length", "b", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "h", "OPERATION_Divide"};
    /**
     * b is the sum of the two base parts √(a² − h²) and √(c² − h²).
     */
    private String[] eqTriangle_Acute_Angled_bach = {"Triangle: Acute-Angled", "b from a and c and h", "Length", "b", "OPERATION_Equals", "Length", "a", "OPERATION_Square", "Length", "h", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "Length", "c", "OPERATION_Square", "Length", "h", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Add"};
    /**
     * The mirror of a from b, c and h with a and c swapped.
     */
    private String[] eqTriangle_Acute_Angled_cabh = {"Triangle: Acute-Angled", "c from a and b and h", "Length", "c", "OPERATION_Equals", "Length", "h", "OPERATION_Square", "Length", "b", "Length", "a", "OPERATION_Square", "Length", "h", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Subtract", "OPERATION_Square", "OPERATION_Add", "OPERATION_Square_Root"};
    /**
     * The mirror of a from b, c and A with a and c swapped.
     */
    private String[] eqTriangle_Acute_Angled_cabA = {"Triangle: Acute-Angled", "c from a and b and A", "Length", "c", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "b", "OPERATION_Divide", "OPERATION_Square", "Length", "b", "Length", "a", "OPERATION_Square", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "b", "OPERATION_Divide", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Subtract", "OPERATION_Square", "OPERATION_Add", "OPERATION_Square_Root"};
    private String[] eqTriangle_Obtuse_Angled_Note = {"IMAGE=triangle_obtuse_angled.jpg"};
    /**
     * For the obtuse triangle the area from base and height is again b·h/2; the formulas below
     * place the foot of h outside the base b.
     */
    private String[] eqTriangle_Obtuse_Angled_Abh = {"Triangle: Obtuse-Angled", "A from b and h", "Area", "A", "OPERATION_Equals", "Length", "b", "Length", "h", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    /**
     * The offset here is x = (c² − a² − b²)/(2b), measured past the end of b, and A = (b/2)·√(a² −
     * x²); with a = 5, b = 4 and c = √97, x = (97 − 25 − 16)/8 = 7, which is not below a, so the
     * root has no real value.
     */
    private String[] eqTriangle_Obtuse_Angled_Aabc = {"Triangle: Obtuse-Angled", "A from a and b and c", "Area", "A", "OPERATION_Equals", "Length", "b", "FIELD_Constant", "2", "OPERATION_Divide", "Length", "a", "OPERATION_Square", "Length", "c", "OPERATION_Square", "Length", "a", "OPERATION_Square", "OPERATION_Subtract", "Length", "b", "OPERATION_Square", "OPERATION_Subtract", "FIELD_Constant", "2", "Length", "b", "OPERATION_Multiply", "OPERATION_Divide", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Multiply"};
    /**
     * Here the base is the difference √(c² − h²) − √(a² − h²), not a sum; a = 5, c = √97 and h = 3
     * give 9.06 − 4 = 5.06 and A = 7.59.
     */
    private String[] eqTriangle_Obtuse_Angled_Aach = {"Triangle: Obtuse-Angled", "A from a and c and h", "Area", "A", "OPERATION_Equals", "Length", "h", "Length", "c", "OPERATION_Square", "Length", "h", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "Length", "a", "OPERATION_Square", "Length", "h", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Subtract", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    private String[] eqTriangle_Obtuse_Angled_hAb = {"Triangle: Obtuse-Angled", "h from A and b", "Length", "h", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "b", "OPERATION_Divide"};
    /**
     * The same height as in A from a, b and c for this figure, before the multiply by b/2.
     */
    private String[] eqTriangle_Obtuse_Angled_habc = {"Triangle: Obtuse-Angled", "h from a and b and c", "Length", "h", "OPERATION_Equals", "Length", "a", "OPERATION_Square", "Length", "c", "OPERATION_Square", "Length", "a", "OPERATION_Square", "OPERATION_Subtract", "Length", "b", "OPERATION_Square", "OPERATION_Subtract", "FIELD_Constant", "2", "Length", "b", "OPERATION_Multiply", "OPERATION_Divide", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root"};
    /**
     * a = √((√(c² − h²) − b)² + h²), so the horizontal run of side a is the far offset minus the
     * base.
     */
    private String[] eqTriangle_Obtuse_Angled_abch = {"Triangle: Obtuse-Angled", "a from b and c and h", "Length", "a", "OPERATION_Equals", "Length", "c", "OPERATION_Square", "Length", "h", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "Length", "b", "OPERATION_Subtract", "OPERATION_Square", "Length", "h", "OPERATION_Square", "OPERATION_Add", "OPERATION_Square_Root"};
    /**
     * The same as a from b, c and h, with h replaced by 2A/b in both places.
     */
    private String[] eqTriangle_Obtuse_Angled_abcA = {"Triangle: Obtuse-Angled", "a from b and c and A", "Length", "a", "OPERATION_Equals", "Length", "c", "OPERATION_Square", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "b", "OPERATION_Divide", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "Length", "b", "OPERATION_Subtract", "OPERATION_Square", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "b", "OPERATION_Divide", "OPERATION_Square", "OPERATION_Add", "OPERATION_Square_Root"};
    private String[] eqTriangle_Obtuse_Angled_bAh = {"Triangle: Obtuse-Angled", "b from A and h", "Length", "b", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "h", "OPERATION_Divide"};
    /**
     * b = √(c² − h²) − √(a² − h²); the order of subtraction makes c the longer slanted side.
     */
    private String[] eqTriangle_Obtuse_Angled_bach = {"Triangle: Obtuse-Angled", "b from a and c and h", "Length", "b", "OPERATION_Equals", "Length", "c", "OPERATION_Square", "Length", "h", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "Length", "a", "OPERATION_Square", "Length", "h", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Subtract"};
    /**
     * c = √(a² + b² + 2b·√(a² − h²)), where √(a² − h²) is the run of a beyond the base; a = 5, b =
     * 4 and h = 3 give √(25 + 16 + 32) = √73.
     */
    private String[] eqTriangle_Obtuse_Angled_cabh = {"Triangle: Obtuse-Angled", "c from a and b and h", "Length", "c", "OPERATION_Equals", "Length", "a", "OPERATION_Square", "Length", "b", "OPERATION_Square", "OPERATION_Add", "FIELD_Constant", "2", "Length", "b", "OPERATION_Multiply", "Length", "a", "OPERATION_Square", "Length", "h", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Multiply", "OPERATION_Add", "OPERATION_Square_Root"};
    /**
     * The same as c from a, b and h, with h replaced by 2A/b.
     */
    private String[] eqTriangle_Obtuse_Angled_cabA = {"Triangle: Obtuse-Angled", "c from a and b and A", "Length", "c", "OPERATION_Equals", "Length", "a", "OPERATION_Square", "Length", "b", "OPERATION_Square", "OPERATION_Add", "FIELD_Constant", "2", "Length", "b", "OPERATION_Multiply", "Length", "a", "OPERATION_Square", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "b", "OPERATION_Divide", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Multiply", "OPERATION_Add", "OPERATION_Square_Root"};
    private String[] eqTrapezoid_Note = {"IMAGE=trapezoid.jpg"};
    /**
     * A = (a + b)·h/2; a = 3, b = 5 and h = 2 give A = 8.
     */
    private String[] eqTrapezoid_Aabh = {"Trapezoid (Trapezium in U.K.)", "A from a and b and h", "Area", "A", "OPERATION_Equals", "Length", "a", "Length", "b", "OPERATION_Add", "Length", "h", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    /**
     * Divides 2A by the sum a + b, so the sum must be non-zero.
     */
    private String[] eqTrapezoid_hAab = {"Trapezoid (Trapezium in U.K.)", "h from A and a and b", "Length", "h", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "a", "Length", "b", "OPERATION_Add", "OPERATION_Divide"};
    private String[] eqTrapezium_Note = {"IMAGE=trapezium.jpg"};
    /**
     * The only formula in its figure and the only one with five inputs: A = ((H + h)·a + b·h +
     * c·H)/2, adding products of the two heights with the lengths a, b and c.
     */
    private String[] eqTrapezium_AabhH = {"Trapezium (Trapezoid in U.K.)", "A from a and b and c and h and H", "Area", "A", "OPERATION_Equals", "Length", "H", "Length", "h", "OPERATION_Add", "Length", "a", "OPERATION_Multiply", "Length", "b", "Length", "h", "OPERATION_Multiply", "OPERATION_Add", "Length", "c", "Length", "H", "OPERATION_Multiply", "OPERATION_Add", "FIELD_Constant", "2", "OPERATION_Divide"};
    private String[] eqRegular_Hexagon_Note = {"IMAGE=regular_hexagon.jpg"};
    /**
     * A = 3·s²·√3/2; s = 2 gives 12·1.732/2 ≈ 10.39.
     */
    private String[] eqRegular_Hexagon_As = {"Regular_Hexagon", "A from s", "Area", "A", "OPERATION_Equals", "FIELD_Constant", "3", "Length", "s", "OPERATION_Square", "OPERATION_Multiply", "FIELD_Constant", "3", "OPERATION_Square_Root", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    /**
     * Token for token the same as A from s with R in place of s, because this figure's s and R are
     * equal, as the s-from-R entry below shows.
     */
    private String[] eqRegular_Hexagon_AR = {"Regular_Hexagon", "A from R", "Area", "A", "OPERATION_Equals", "FIELD_Constant", "3", "Length", "R", "OPERATION_Square", "OPERATION_Multiply", "FIELD_Constant", "3", "OPERATION_Square_Root", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    /**
     * A = 6r²/√3, which equals 2√3·r²; r = √3 gives 18/1.732 ≈ 10.39, matching s = 2 above.
     */
    private String[] eqRegular_Hexagon_Ar = {"Regular_Hexagon", "A from r", "Area", "A", "OPERATION_Equals", "FIELD_Constant", "6", "Length", "r", "OPERATION_Square", "OPERATION_Multiply", "FIELD_Constant", "3", "OPERATION_Square_Root", "OPERATION_Divide"};
    /**
     * Inverts A from s: s = √(2A/(3√3)).
     */
    private String[] eqRegular_Hexagon_sA = {"Regular_Hexagon", "s from A", "Length", "s", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "FIELD_Constant", "3", "FIELD_Constant", "3", "OPERATION_Square_Root", "OPERATION_Multiply", "OPERATION_Divide", "OPERATION_Square_Root"};
    /**
     * This entry has no operator at all: the right-hand side is the single symbol R, so s equals
     * R.
     */
    private String[] eqRegular_Hexagon_sR = {"Regular_Hexagon", "s from R", "Length", "s", "OPERATION_Equals", "Length", "R"};
    /**
     * s = 2r/√3; r = √3 gives s = 2.
     */
    private String[] eqRegular_Hexagon_sr = {"Regular_Hexagon", "s from r", "Length", "s", "OPERATION_Equals", "FIELD_Constant", "2", "Length", "r", "OPERATION_Multiply", "FIELD_Constant", "3", "OPERATION_Square_Root", "OPERATION_Divide"};
    private String[] eqRegular_Hexagon_RA = {"Regular_Hexagon", "R from A", "Length", "R", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "FIELD_Constant", "3", "FIELD_Constant", "3", "OPERATION_Square_Root", "OPERATION_Multiply", "OPERATION_Divide", "OPERATION_Square_Root"};
    /**
     * Again a bare symbol on the right-hand side: R equals s.
     */
    private String[] eqRegular_Hexagon_Rs = {"Regular_Hexagon", "R from s", "Length", "R", "OPERATION_Equals", "Length", "s"};
    private String[] eqRegular_Hexagon_Rr = {"Regular_Hexagon", "R from r", "Length", "R", "OPERATION_Equals", "FIELD_Constant", "2", "Length", "r", "OPERATION_Multiply", "FIELD_Constant", "3", "OPERATION_Square_Root", "OPERATION_Divide"};
    /**
     * r = √(A·√3/6), the inverse of A from r.
     */
    private String[] eqRegular_Hexagon_rA = {"Regular_Hexagon", "r from A", "Length", "r", "OPERATION_Equals", "Area", "A", "FIELD_Constant", "3", "OPERATION_Square_Root", "OPERATION_Multiply", "FIELD_Constant", "6", "OPERATION_Divide", "OPERATION_Square_Root"};
    /**
     * r = s·√3/2; s = 2 gives r = √3.
     */
    private String[] eqRegular_Hexagon_rs = {"Regular_Hexagon", "r from s", "Length", "r", "OPERATION_Equals", "Length", "s", "FIELD_Constant", "3", "OPERATION_Square_Root", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    private String[] eqRegular_Hexagon_rR = {"Regular_Hexagon", "r from R", "Length", "r", "OPERATION_Equals", "Length", "R", "FIELD_Constant", "3", "OPERATION_Square_Root", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    private String[] eqRegular_Octagon_Note = {"IMAGE=regular_octagon.jpg"};
    /**
     * A = (2/(√2 − 1))·s²; 2/(√2 − 1) ≈ 4.83, so s = 1 gives A ≈ 4.83.
     */
    private String[] eqRegular_Octagon_As = {"Regular_Octagon", "A from s", "Area", "A", "OPERATION_Equals", "FIELD_Constant", "2", "FIELD_Constant", "2", "OPERATION_Square_Root", "FIELD_Constant", "1", "OPERATION_Subtract", "OPERATION_Divide", "Length", "s", "OPERATION_Square", "OPERATION_Multiply"};
    /**
     * A = 2√2·R², where R is the distance to a vertex.
     */
    private String[] eqRegular_Octagon_AR = {"Regular_Octagon", "A from R", "Area", "A", "OPERATION_Equals", "FIELD_Constant", "2", "Length", "R", "OPERATION_Square", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Square_Root", "OPERATION_Multiply"};
    /**
     * s = √((√2 − 1)·A/2), the inverse of A from s.
     */
    private String[] eqRegular_Octagon_sA = {"Regular_Octagon", "s from A", "Length", "s", "OPERATION_Equals", "FIELD_Constant", "2", "OPERATION_Square_Root", "FIELD_Constant", "1", "OPERATION_Subtract", "Area", "A", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide", "OPERATION_Square_Root"};
    /**
     * A = (8/(1 + √2))·r²; 8/(1 + √2) ≈ 3.31.
     */
    private String[] eqRegular_Octagon_Ar = {"Regular_Octagon", "A from r", "Area", "A", "OPERATION_Equals", "FIELD_Constant", "8", "FIELD_Constant", "1", "FIELD_Constant", "2", "OPERATION_Square_Root", "OPERATION_Add", "OPERATION_Divide", "Length", "r", "OPERATION_Square", "OPERATION_Multiply"};
    /**
     * s = R·√(2 − √2); the inner root is on the constant 2 before it is subtracted from 2.
     */
    private String[] eqRegular_Octagon_sR = {"Regular_Octagon", "s from R", "Length", "s", "OPERATION_Equals", "Length", "R", "FIELD_Constant", "2", "FIELD_Constant", "2", "OPERATION_Square_Root", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Multiply"};
    /**
     * s = 2r·√(3 − 2√2), which equals 2r·(√2 − 1).
     */
    private String[] eqRegular_Octagon_sr = {"Regular_Octagon", "s from r", "Length", "s", "OPERATION_Equals", "FIELD_Constant", "2", "Length", "r", "OPERATION_Multiply", "FIELD_Constant", "3", "FIELD_Constant", "2", "FIELD_Constant", "2", "OPERATION_Square_Root", "OPERATION_Multiply", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Multiply"};
    /**
     * R = √(A/(2√2)), the inverse of A from R.
     */
    private String[] eqRegular_Octagon_RA = {"Regular_Octagon", "R from A", "Length", "R", "OPERATION_Equals", "Area", "A", "FIELD_Constant", "2", "FIELD_Constant", "2", "OPERATION_Square_Root", "OPERATION_Multiply", "OPERATION_Divide", "OPERATION_Square_Root"};
    /**
     * R = s/√(2 − √2), the inverse of s from R.
     */
    private String[] eqRegular_Octagon_Rs = {"Regular_Octagon", "R from s", "Length", "R", "OPERATION_Equals", "Length", "s", "FIELD_Constant", "2", "FIELD_Constant", "2", "OPERATION_Square_Root", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Divide"};
    /**
     * R = 2r/√(2 + √2).
     */
    private String[] eqRegular_Octagon_Rr = {"Regular_Octagon", "R from r", "Length", "R", "OPERATION_Equals", "FIELD_Constant", "2", "Length", "r", "OPERATION_Multiply", "FIELD_Constant", "2", "FIELD_Constant", "2", "OPERATION_Square_Root", "OPERATION_Add", "OPERATION_Square_Root", "OPERATION_Divide"};
    /**
     * r = √((1 + √2)·A/8), the inverse of A from r.
     */
    private String[] eqRegular_Octagon_rA = {"Regular_Octagon", "r from A", "Length", "r", "OPERATION_Equals", "FIELD_Constant", "1", "FIELD_Constant", "2", "OPERATION_Square_Root", "OPERATION_Add", "Area", "A", "OPERATION_Multiply", "FIELD_Constant", "8", "OPERATION_Divide", "OPERATION_Square_Root"};
    /**
     * r = s/(2·√(3 − 2√2)), the inverse of s from r.
     */
    private String[] eqRegular_Octagon_rs = {"Regular_Octagon", "r from s", "Length", "r", "OPERATION_Equals", "Length", "s", "FIELD_Constant", "2", "FIELD_Constant", "3", "FIELD_Constant", "2", "FIELD_Constant", "2", "OPERATION_Square_Root", "OPERATION_Multiply", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Multiply", "OPERATION_Divide"};
    /**
     * r = R·√(2 + √2)/2.
     */
    private String[] eqRegular_Octagon_rR = {"Regular_Octagon", "r from R", "Length", "r", "OPERATION_Equals", "Length", "R", "FIELD_Constant", "2", "FIELD_Constant", "2", "OPERATION_Square_Root", "OPERATION_Add", "OPERATION_Square_Root", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    private String[] eqRegular_Polygon_Note = {"IMAGE=regular_polygon.jpg"};
    /**
     * "Number" is a kind like "Length", but its symbol token is the phrase "(Number of Sides)"
     * rather than one letter. The entry gives A = n·s/2·√(R² − s²/4); n = 4, s = 2 and R = √2 give
     * 4·√1 = 4.
     */
    private String[] eqRegular_Polygon_AsR = {"Regular Polygon", "A from s and R", "Area", "A", "OPERATION_Equals", "Number", "(Number of Sides)", "Length", "s", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide", "Length", "R", "OPERATION_Square", "Length", "s", "OPERATION_Square", "FIELD_Constant", "4", "OPERATION_Divide", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Multiply"};
    /**
     * A = n·s·r/2; n = 4, s = 2 and r = 1 give A = 4.
     */
    private String[] eqRegular_Polygon_Asr = {"Regular Polygon", "A from s and r", "Area", "A", "OPERATION_Equals", "Number", "(Number of Sides)", "Length", "s", "OPERATION_Multiply", "Length", "r", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    /**
     * s = 2·√(R² − r²), twice the half side found by Pythagoras.
     */
    private String[] eqRegular_Polygon_sRr = {"Regular Polygon", "s from R and r", "Length", "s", "OPERATION_Equals", "FIELD_Constant", "2", "Length", "R", "OPERATION_Square", "Length", "r", "OPERATION_Square", "OPERATION_Subtract", "OPERATION_Square_Root", "OPERATION_Multiply"};
    /**
     * R = √(r² + s²/4); r = 1 and s = 2 give √2.
     */
    private String[] eqRegular_Polygon_Rsr = {"Regular Polygon", "R from s and r", "Length", "R", "OPERATION_Equals", "Length", "r", "OPERATION_Square", "Length", "s", "OPERATION_Square", "FIELD_Constant", "4", "OPERATION_Divide", "OPERATION_Add", "OPERATION_Square_Root"};
    /**
     * r = √(R² − s²/4); the polygon forms depend only on R, r and s, except for the two area forms
     * that take n.
     */
    private String[] eqRegular_Polygon_rsR = {"Regular Polygon", "r from s and R", "Length", "r", "OPERATION_Equals", "Length", "R", "OPERATION_Square", "Length", "s", "OPERATION_Square", "FIELD_Constant", "4", "OPERATION_Divide", "OPERATION_Subtract", "OPERATION_Square_Root"};
    private String[] eqCircular_Sector_Note = {"IMAGE=circular_sector.jpg"};
    /**
     * "SPECIAL_CONSTANT_PI" is a lone operand, while "Angle:Degrees:Constant" is followed by its
     * numeral like "FIELD_Constant". The entry gives A = (π/2)·(α/180)·r², with α in degrees; r =
     * 2 and α = 90 give π.
     */
    private String[] eqCircular_Sector_Ara = {"Circular Sector", "A from r and α", "Area", "A", "OPERATION_Equals", "SPECIAL_CONSTANT_PI", "FIELD_Constant", "2", "OPERATION_Divide", "Angle", "α", "Angle:Degrees:Constant", "180", "OPERATION_Divide", "OPERATION_Multiply", "Length", "r", "OPERATION_Square", "OPERATION_Multiply"};
    /**
     * A = r·L/2, where L is the arc length.
     */
    private String[] eqCircular_Sector_ArL = {"Circular Sector", "A from r and L", "Area", "A", "OPERATION_Equals", "Length", "r", "Length", "L", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide"};
    /**
     * L = 2A/r, the inverse of A from r and L.
     */
    private String[] eqCircular_Sector_LrA = {"Circular Sector", "L from r and A", "Length", "L", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "r", "OPERATION_Divide"};
    /**
     * L = π·r·α/180; r = 2 and α = 90 give π.
     */
    private String[] eqCircular_Sector_Lra = {"Circular Sector", "L from r and α", "Length", "L", "OPERATION_Equals", "SPECIAL_CONSTANT_PI", "Length", "r", "OPERATION_Multiply", "Angle", "α", "Angle:Degrees:Constant", "180", "OPERATION_Divide", "OPERATION_Multiply"};
    /**
     * r = 2A/L.
     */
    private String[] eqCircular_Sector_rLA = {"Circular Sector", "r from L and A", "Length", "r", "OPERATION_Equals", "FIELD_Constant", "2", "Area", "A", "OPERATION_Multiply", "Length", "L", "OPERATION_Divide"};
    /**
     * r = (180/α)·(L/π); α must be non-zero.
     */
    private String[] eqCircular_Sector_rLa = {"Circular Sector", "r from L and α", "Length", "r", "OPERATION_Equals", "Angle:Degrees:Constant", "180", "Angle", "α", "OPERATION_Divide", "Length", "L", "SPECIAL_CONSTANT_PI", "OPERATION_Divide", "OPERATION_Multiply"};
    /**
     * α = L/(π·r)·180 gives degrees; L = π and r = 2 give 90.
     */
    private String[] eqCircular_Sector_arL = {"Circular Sector", "α from r and L", "Angle", "α", "OPERATION_Equals", "Length", "L", "SPECIAL_CONSTANT_PI", "Length", "r", "OPERATION_Multiply", "OPERATION_Divide", "Angle:Degrees:Constant", "180", "OPERATION_Multiply"};
    /**
     * This note carries an extra "STACKED" token ahead of the image token, so code that reads
     * notes cannot assume the image is at index 0.
     */
    private String[] eqCircular_Segment_Note = {"STACKED", "IMAGE=circular_segment.jpg"};
    /**
     * A = r·L/2 − r²·cos θ·sin θ, where θ = L/(2πr)·180 is half the central angle in degrees;
     * every cosine and sine argument in the segment entries is built as a degree value.
     */
    private String[] eqCircular_Segment_ArL = {"Circular Segment", "A from r and L", "Area", "A", "OPERATION_Equals", "Length", "r", "Length", "L", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide", "Length", "r", "OPERATION_Square", "Length", "L", "FIELD_Constant", "2", "SPECIAL_CONSTANT_PI", "OPERATION_Multiply", "Length", "r", "OPERATION_Multiply", "OPERATION_Divide", "Angle:Degrees:Constant", "180", "OPERATION_Multiply", "OPERATION_COS", "OPERATION_Multiply", "Length", "L", "FIELD_Constant", "2", "SPECIAL_CONSTANT_PI", "OPERATION_Multiply", "Length", "r", "OPERATION_Multiply", "OPERATION_Divide", "Angle:Degrees:Constant", "180", "OPERATION_Multiply", "OPERATION_SIN", "OPERATION_Multiply", "OPERATION_Subtract"};
    /**
     * A = (π·r²/2)·(α/180) − r²·cos(α/2)·sin(α/2); α = 180 and r = 1 give π/2 − 0, half of a unit
     * disc.
     */
    private String[] eqCircular_Segment_Ara = {"Circular Segment", "A from r and α", "Area", "A", "OPERATION_Equals", "SPECIAL_CONSTANT_PI", "Length", "r", "OPERATION_Square", "OPERATION_Multiply", "FIELD_Constant", "2", "OPERATION_Divide", "Angle", "α", "Angle:Degrees:Constant", "180", "OPERATION_Divide", "OPERATION_Multiply", "Length", "r", "OPERATION_Square", "Angle", "α", "FIELD_Constant", "2", "OPERATION_Divide", "OPERATION_COS", "OPERATION_Multiply", "Angle", "α", "FIELD_Constant", "2", "OPERATION_Divide", "OPERATION_SIN", "OPERATION_Multiply", "OPERATION_Subtract"};
    /**
     * First rebuilds r as (L/π)·(180/α), then uses the same sector-minus-triangle form as A from r
     * and α.
     */
    private String[] eqCircular_Segment_AaL = {"Circular Segment", "A from α and L", "Area", "A", "OPERATION_Equals", "Length", "L", "OPERATION_Square", "FIELD_Constant", "2", "SPECIAL_CONSTANT_PI", "OPERATION_Multiply", "OPERATION_Divide", "Angle:Degrees:Constant", "180", "Angle", "α", "OPERATION_Divide", "OPERATION_Multiply", "Length", "L", "SPECIAL_CONSTANT_PI", "OPERATION_Divide", "Angle:Degrees:Constant", "180", "Angle", "α", "OPERATION_Divide", "OPERATION_Multiply", "OPERATION_Square", "Angle", "α", "FIELD_Constant", "2", "OPERATION_Divide", "OPERATION_COS", "OPERATION_Multiply", "Angle", "α", "FIELD_Constant", "2", "OPERATION_Divide", "OPERATION_SIN", "OPERATION_Multiply", "OPERATION_Subtract"};
    /**
     * r is inlined as (c² + 4h²)/(8h) in both places where it is squared; the rest matches A from
     * r and α.
     */
    private String[] eqCircular_Segment_Acha = {"Circular Segment", "A from c and h and α", "Area", "A", "OPERATION_Equals", "SPECIAL_CONSTANT_PI", "FIELD_Constant", "2", "OPERATION_Divide", "Length", "c", "OPERATION_Square", "FIELD_Constant", "4", "Length", "h", "OPERATION_Square", "OPERATION_Multiply", "OPERATION_Add", "FIELD_Constant", "8", "Length", "h", "OPERATION_Multiply", "OPERATION_Divide", "OPERATION_Square", "OPERATION_Multiply", "Angle", "α", "Angle:Degrees:Constant", "180", "OPERATION_Divide", "OPERATION_Multiply", "Length", "c", "OPERATION_Square", "FIELD_Constant", "4", "Length", "h", "OPERATION_Square", "OPERATION_Multiply", "OPERATION_Add", "FIELD_Constant", "8", "Length", "h", "OPERATION_Multiply", "OPERATION_Divide", "OPERATION_Square", "Angle", "α", "FIELD_Constant", "2", "OPERATION_Divide", "OPERATION_COS", "OPERATION_Multiply", "Angle", "α", "FIELD_Constant", "2", "OPERATION_Divide", "OPERATION_SIN", "OPERATION_Multiply", "OPERATION_Subtract"};
    /**
     * The same as A from r and L with r inlined as (c² + 4h²)/(8h). The half angle θ = 4hL/(π(c² +
     * 4h²))·180, which is L/(2πr)·180.
     */
    private String[] eqCircular_Segment_AchL = {"Circular Segment", "A from c and h and L", "Area", "A", "OPERATION_Equals", "Length", "c", "OPERATION_Square", "FIELD_Constant", "4", "Length", "h", "OPERATION_Square", "OPERATION_Multiply", "OPERATION_Add", "Length", "L", "OPERATION_Multiply", "FIELD_Constant", "16", "Length", "h", "OPERATION_Multiply", "OPERATION_Divide", "Length", "c", "OPERATION_Square", "FIELD_Constant", "4", "Length", "h", "OPERATION_Square", "OPERATION_Multiply", "OPERATION_Add", "FIELD_Constant", "8", "Length", "h", "OPERATION_Multiply", "OPERATION_Divide", "OPERATION_Square", "FIELD_Constant", "4", "Length", "h", "OPERATION_Multiply", "Length", "L", "OPERATION_Multiply", "SPECIAL_CONSTANT_PI", "Length", "c", "OPERATION_Square", "FIELD_Constant", "4", "Length", "h", "OPERATION_Square", "OPERATION_Multiply", "OPERATION_Add", "OPERATION_Multiply", "OPERATION_Divide", "Angle:Degrees:Constant", "180", "OPERATION_Multiply", "OPERATION_COS", "OPERATION_Multiply", "FIELD_Constant", "4", "Length", "h", "OPERATION_Multiply", "Length", "L", "OPERATION_Multiply", "SPECIAL_CONSTANT_PI", "Length", "c", "OPERATION_Square", "FIELD_Constant", "4", "Length", "h", "OPERATION_Square", "OPERATION_Multiply", "OPERATION_Add", "OPERATION_Multiply", "OPERATION_Divide", "Angle:Degrees:Constant", "180", "OPERATION_Multiply", "OPERATION_SIN", "OPERATION_Multiply", "OPERATION_Subtract"};
    /**
     * r = (L/π)·(180/α), the same expression as the sector's r from L and α in a different token
     * order.
     */
    private String[] eqCircular_Segment_raL = {"Circular Segment", "r from α and L", "Length", "r", "OPERATION_Equals", "Length", "L", "SPECIAL_CONSTANT_PI", "OPERATION_Divide", "Angle:Degrees:Constant", "180", "Angle", "α", "OPERATION_Divide", "OPERATION_Multiply"};
    /**
     * r = (c² + 4h²)/(8h); chord c = 8 and height h = 2 give 80/16 = 5.
     */
    private String[] eqCircular_Segment_rch = {"Circular Segment", "r from c and h", "Length", "r", "OPERATION_Equals", "Length", "c", "OPERATION_Square", "FIELD_Constant", "4", "Length", "h", "OPERATION_Square", "OPERATION_Multiply", "OPERATION_Add", "FIELD_Constant", "8", "Length", "h", "OPERATION_Multiply", "OPERATION_Divide"};
    /**
     * The same formula as the sector's α from r and L.
     */
    private String[] eqCircular_Segment_arL = {"Circular Segment", "α from r and L", "Angle", "α", "OPERATION_Equals", "Length", "L", "SPECIAL_CONSTANT_PI", "Length", "r", "OPERATION_Multiply", "OPERATION_Divide", "Angle:Degrees:Constant", "180", "OPERATION_Multiply"};
    /**
     * The outer list holds thirteen figure lists in the order the constructor appends them:
     * square, rectangle, parallelogram, the three triangles, trapezoid, trapezium, hexagon,
     * octagon, polygon, sector and segment.
     */
    public ArrayList<ArrayList<String[]>> eqArea = new ArrayList<ArrayList<String[]>>();

    /**
     * Returns the same list object as the public field, not a copy, so a caller that changes it
     * changes what this instance returns later.
     */
    public ArrayList<ArrayList<String[]>> getAreaEquations() {
        return eqArea;
    }

    /**
     * Fills each figure list with its note first and then its formulas, and appends the list to
     * eqArea once it is full. Within a figure, list order follows the order of the add calls,
     * which in places differs from the order the fields are declared in.
     */
    public HelpArea() {
        // The note must go in before any formula so that index 0 of each figure list holds the
        // note entry.
        Square.add(eqSquare_Note);
        Square.add(eqSquare_As);
        Square.add(eqSquare_Ad);
        Square.add(eqSquare_sA);
        Square.add(eqSquare_sd);
        Square.add(eqSquare_dA);
        Square.add(eqSquare_ds);
        // Appending here fixes the square list at index 0 of eqArea; later appends take the next
        // indices in turn.
        eqArea.add(Square);
        Rectangle.add(eqRectangle_Note);
        Rectangle.add(eqRectangle_Aab);
        Rectangle.add(eqRectangle_Aad);
        Rectangle.add(eqRectangle_Abd);
        Rectangle.add(eqRectangle_aAb);
        Rectangle.add(eqRectangle_abd);
        Rectangle.add(eqRectangle_bAa);
        Rectangle.add(eqRectangle_bad);
        Rectangle.add(eqRectangle_dAa);
        Rectangle.add(eqRectangle_dAb);
        Rectangle.add(eqRectangle_dab);
        eqArea.add(Rectangle);
        Parallelogram.add(eqParallelogram_Note);
        Parallelogram.add(eqParallelogram_Aab);
        Parallelogram.add(eqParallelogram_aAb);
        Parallelogram.add(eqParallelogram_bAa);
        eqArea.add(Parallelogram);
        Triangle_Right_Angled.add(eqTriangle_Right_Angled_Note);
        Triangle_Right_Angled.add(eqTriangle_Right_Angled_Abc);
        Triangle_Right_Angled.add(eqTriangle_Right_Angled_Aab);
        Triangle_Right_Angled.add(eqTriangle_Right_Angled_Aac);
        Triangle_Right_Angled.add(eqTriangle_Right_Angled_abc);
        // Added before b from a and c even though it is declared after it, so list order and
        // declaration order differ from here on.
        Triangle_Right_Angled.add(eqTriangle_Right_Angled_aAb);
        Triangle_Right_Angled.add(eqTriangle_Right_Angled_aAc);
        Triangle_Right_Angled.add(eqTriangle_Right_Angled_bac);
        Triangle_Right_Angled.add(eqTriangle_Right_Angled_bAc);
        Triangle_Right_Angled.add(eqTriangle_Right_Angled_cab);
        Triangle_Right_Angled.add(eqTriangle_Right_Angled_cAb);
        // The right-angled triangle list ends with eleven entries: one note and ten formulas.
        eqArea.add(Triangle_Right_Angled);
        Triangle_Acute_Angled.add(eqTriangle_Acute_Angled_Note);
        Triangle_Acute_Angled.add(eqTriangle_Acute_Angled_Abh);
        Triangle_Acute_Angled.add(eqTriangle_Acute_Angled_Aabc);
        Triangle_Acute_Angled.add(eqTriangle_Acute_Angled_Aach);
        Triangle_Acute_Angled.add(eqTriangle_Acute_Angled_hAb);
        Triangle_Acute_Angled.add(eqTriangle_Acute_Angled_habc);
        Triangle_Acute_Angled.add(eqTriangle_Acute_Angled_abch);
        Triangle_Acute_Angled.add(eqTriangle_Acute_Angled_abcA);
        Triangle_Acute_Angled.add(eqTriangle_Acute_Angled_bAh);
        Triangle_Acute_Angled.add(eqTriangle_Acute_Angled_bach);
        Triangle_Acute_Angled.add(eqTriangle_Acute_Angled_cabh);
        Triangle_Acute_Angled.add(eqTriangle_Acute_Angled_cabA);
        eqArea.add(Triangle_Acute_Angled);
        Triangle_Obtuse_Angled.add(eqTriangle_Obtuse_Angled_Note);
        Triangle_Obtuse_Angled.add(eqTriangle_Obtuse_Angled_Abh);
        Triangle_Obtuse_Angled.add(eqTriangle_Obtuse_Angled_Aabc);
        Triangle_Obtuse_Angled.add(eqTriangle_Obtuse_Angled_Aach);
        Triangle_Obtuse_Angled.add(eqTriangle_Obtuse_Angled_hAb);
        Triangle_Obtuse_Angled.add(eqTriangle_Obtuse_Angled_habc);
        Triangle_Obtuse_Angled.add(eqTriangle_Obtuse_Angled_abch);
        Triangle_Obtuse_Angled.add(eqTriangle_Obtuse_Angled_abcA);
        Triangle_Obtuse_Angled.add(eqTriangle_Obtuse_Angled_bAh);
        Triangle_Obtuse_Angled.add(eqTriangle_Obtuse_Angled_bach);
        Triangle_Obtuse_Angled.add(eqTriangle_Obtuse_Angled_cabh);
        Triangle_Obtuse_Angled.add(eqTriangle_Obtuse_Angled_cabA);
        eqArea.add(Triangle_Obtuse_Angled);
        Trapezoid.add(eqTrapezoid_Note);
        Trapezoid.add(eqTrapezoid_Aabh);
        Trapezoid.add(eqTrapezoid_hAab);
        eqArea.add(Trapezoid);
        Trapezium.add(eqTrapezium_Note);
        // The trapezium list holds only its note and one formula.
        Trapezium.add(eqTrapezium_AabhH);
        eqArea.add(Trapezium);
        Regular_Hexagon.add(eqRegular_Hexagon_Note);
        Regular_Hexagon.add(eqRegular_Hexagon_As);
        Regular_Hexagon.add(eqRegular_Hexagon_AR);
        Regular_Hexagon.add(eqRegular_Hexagon_Ar);
        Regular_Hexagon.add(eqRegular_Hexagon_sA);
        Regular_Hexagon.add(eqRegular_Hexagon_sR);
        Regular_Hexagon.add(eqRegular_Hexagon_sr);
        Regular_Hexagon.add(eqRegular_Hexagon_RA);
        Regular_Hexagon.add(eqRegular_Hexagon_Rs);
        Regular_Hexagon.add(eqRegular_Hexagon_Rr);
        Regular_Hexagon.add(eqRegular_Hexagon_rA);
        Regular_Hexagon.add(eqRegular_Hexagon_rs);
        Regular_Hexagon.add(eqRegular_Hexagon_rR);
        eqArea.add(Regular_Hexagon);
        Regular_Octagon.add(eqRegular_Octagon_Note);
        Regular_Octagon.add(eqRegular_Octagon_As);
        Regular_Octagon.add(eqRegular_Octagon_AR);
        Regular_Octagon.add(eqRegular_Octagon_Ar);
        Regular_Octagon.add(eqRegular_Octagon_sA);
        Regular_Octagon.add(eqRegular_Octagon_sR);
        Regular_Octagon.add(eqRegular_Octagon_sr);
        Regular_Octagon.add(eqRegular_Octagon_RA);
        Regular_Octagon.add(eqRegular_Octagon_Rs);
        Regular_Octagon.add(eqRegular_Octagon_Rr);
        Regular_Octagon.add(eqRegular_Octagon_rA);
        Regular_Octagon.add(eqRegular_Octagon_rs);
        Regular_Octagon.add(eqRegular_Octagon_rR);
        eqArea.add(Regular_Octagon);
        Regular_Polygon.add(eqRegular_Polygon_Note);
        Regular_Polygon.add(eqRegular_Polygon_AsR);
        Regular_Polygon.add(eqRegular_Polygon_Asr);
        Regular_Polygon.add(eqRegular_Polygon_sRr);
        Regular_Polygon.add(eqRegular_Polygon_Rsr);
        Regular_Polygon.add(eqRegular_Polygon_rsR);
        eqArea.add(Regular_Polygon);
        Circular_Sector.add(eqCircular_Sector_Note);
        Circular_Sector.add(eqCircular_Sector_Ara);
        Circular_Sector.add(eqCircular_Sector_ArL);
        Circular_Sector.add(eqCircular_Sector_LrA);
        Circular_Sector.add(eqCircular_Sector_Lra);
        Circular_Sector.add(eqCircular_Sector_rLA);
        Circular_Sector.add(eqCircular_Sector_rLa);
        Circular_Sector.add(eqCircular_Sector_arL);
        eqArea.add(Circular_Sector);
        // The segment note goes in first here too, even though it carries two tokens.
        Circular_Segment.add(eqCircular_Segment_Note);
        Circular_Segment.add(eqCircular_Segment_ArL);
        Circular_Segment.add(eqCircular_Segment_Ara);
        Circular_Segment.add(eqCircular_Segment_AaL);
        Circular_Segment.add(eqCircular_Segment_Acha);
        Circular_Segment.add(eqCircular_Segment_AchL);
        Circular_Segment.add(eqCircular_Segment_raL);
        Circular_Segment.add(eqCircular_Segment_rch);
        Circular_Segment.add(eqCircular_Segment_arL);
        // The last append, so the segment list is at index 12 and eqArea always holds thirteen
        // lists after construction.
        eqArea.add(Circular_Segment);
    }
}
