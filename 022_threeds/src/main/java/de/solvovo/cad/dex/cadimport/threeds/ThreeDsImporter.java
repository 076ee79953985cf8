/*
 * Parses a 3DS chunk stream from a URL into a Scene, passing it mesh vertices, faces, mesh
 * matrices, material diffuse colours and key-frame node data, and records everything else only as
 * log or warning entries. load opens the stream and walks the top-level chunks, and each read*
 * method handles one chunk type. Each reads its fixed payload, then loops over child chunk headers
 * until a child ends exactly at the parent's end. Every value read goes through readShort, readInt
 * or readUnsignedByte, which advance the shared bytesRead offset. readChunk uses that offset to
 * skip any unread remainder of the previous chunk, and the same reads drive progress events. The
 * public getters read from the Scene built by the last load call, so load must run first.
 */
package de.solvovo.cad.dex.cadimport.threeds;

import de.solvovo.cad.progress.ProgressEvent;
import de.solvovo.cad.progress.ProgressListener;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Importer class for the 3DStudio file format.
 */
public class ThreeDsImporter {

   // Identifiers for the chunk IDs
   private final int MAIN3DS_MARKER = 0x4D4D;
   /**
    * VERSION is only checked as the first child of the main chunk in load; other IDs below are
    * matched inside the read* method for their parent chunk.
    */
   private final int VERSION = 0x0002;

   private final int EDIT3DS = 0x3D3D;
   private final int MESH_VERSION = 0x3D3E;
   private final int MASTER_SCALE = 0x0100;

   /**
    * Matched only inside a triangle mesh, where a zero ID is logged without a warning.
    */
   private final int NULL_CHUNK = 0x0000;

   /**
    * Colour sub-chunk types read inline by readColor: the float forms carry three floats and the
    * byte forms three unsigned bytes. readDirectLight also matches the two float IDs as its own
    * children.
    */
   private final int COLOR_RGB_FLOAT = 0x0010;
   private final int COLOR_RGB_BYTE = 0x0011;
   private final int COLOR_LINEAR_BYTE = 0x0012;
   private final int COLOR_LINEAR_FLOAT = 0x0013;

   /**
    * Percentage sub-chunk types read by readPercentage: PERCENT_INT is a 16-bit whole percent
    * divided by 100, PERCENT_FLOAT a raw float.
    */
   private final int PERCENT_INT = 0x0030;
   private final int PERCENT_FLOAT = 0x0031;

   private final int BACKGROUND_BITMAP = 0x1100;
   private final int BACKGROUND_BITMAP_USE = 0x1101;
   private final int BACKGROUND_COLOR = 0x1200;
   private final int BACKGROUND_COLOR_USE = 0x1201;
   private final int BACKGROUND_GRADIENT = 0x1300;
   private final int BACKGROUND_GRADIENT_USE = 0x1301;

   private final int LOW_SHADOW_BIAS = 0x1400;

   private final int SHADOW_MAP_SIZE = 0x1420;
   private final int SHADOW_MAP_FILTER = 0x1450;
   private final int RAY_BIAS = 0x1460;

   private final int ORIGIN_LOCATION = 0x1500;

   private final int AMBIENT_COLOR = 0x2100;
   private final int FOG = 0x2200;
   private final int FOG_USE = 0x2201;
   private final int FOG_BACKGROUND = 0x2210;
   private final int DISTANCE_CUE = 0x2300;
   private final int LAYER_FOG = 0x2302;
   private final int LAYER_FOG_CODE = 0x2303;
   private final int DISTANCE_CUE_BACKGROUND = 0x2310;
   private final int DEFAULT_VIEW = 0x3000;

   private final int VIEW_TOP = 0x3010;
   private final int VIEW_LEFT = 0x3030;
   private final int VIEW_FRONT = 0x3050;
   private final int VIEW_USER = 0x3070;
   private final int VIEW_CAMERA = 0x3080;

   /**
    * Children of NAMED_OBJECT (readNamedObject) and TRIANGLE_MESH (readTriangleMesh);
    * FACE_MATERIAL and SMOOTH_GROUP sit one level deeper, inside a FACE_LIST chunk.
    */
   private final int NAMED_OBJECT = 0x4000;
   private final int TRIANGLE_MESH = 0x4100;
   private final int POINT_LIST = 0x4110;
   private final int VERTEX_OPTIONS = 0x4111;
   private final int FACE_LIST = 0x4120;
   private final int FACE_MATERIAL = 0x4130;

   private final int TEXTURE_COORDS = 0x4140;
   private final int SMOOTH_GROUP = 0x4150;
   private final int MESH_MATRIX = 0x4160;
   private final int MESH_COLOR = 0x4165;
   private final int MESH_TEXTURE_INFO = 0x4170;

   private final int DIRECT_LIGHT = 0x4600;
   private final int SPOT_LIGHT = 0x4610;
   private final int LIGHT_ATTENUATION = 0x4625;
   private final int DIRECTLIGHT_INNER_RADIUS = 0x4659;
   private final int DIRECTLIGHT_OUTER_RADIUS = 0x465A;
   private final int DIRECTLIGHT_MULTIPLIER = 0x465B;

   private final int CAMERA = 0x4700;
   private final int CAMERA_SEE_CONE = 0x4710;
   private final int CAMERA_RANGES = 0x4720;

   private final int VIEWPORT_LAYOUT = 0x7001;
   private final int VIEWPORT_DATA = 0x7011;
   private final int VIEWPORT_DATA_3 = 0x7012;
   private final int VIEWPORT_SIZE = 0x7020;

   /**
    * 0xAFFF is above Short.MAX_VALUE, yet it matches in the switch because readShort returns the
    * unsigned value 0 to 65535 without sign extension; the same holds for the 0xB000 range.
    */
   private final int MATERIAL = 0xAFFF;

   private final int MATERIAL_NAME = 0xA000;
   private final int MATERIAL_AMBIENT = 0xA010;
   private final int MATERIAL_DIFFUSE = 0xA020;
   private final int MATERIAL_SPECULAR = 0xA030;

   private final int MATERIAL_SHININESS = 0xA040;
   private final int MATERIAL_SHININESS_STRENGTH = 0xA041;

   private final int MATERIAL_TRANSPARENCY = 0xA050;
   private final int MATERIAL_TRANSPARENCY_FALLOFF = 0xA052;
   private final int MATERIAL_REFLECTION_BLUR = 0xA053;

   private final int MATERIAL_2_SIDED = 0xA081;
   private final int MATERIAL_ADD_TRANSPARENCY = 0xA083;
   private final int MATERIAL_SELF_ILLUMINATION = 0xA084;

   private final int MATERIAL_WIREFRAME = 0xA085;
   private final int MATERIAL_WIREFRAME_SIZE = 0xA087;

   private final int MATERIAL_FACEMAP_FLAG = 0xA088;
   private final int MATERIAL_TP_FALLOFF_FLAG = 0xA08A;
   private final int MATERIAL_SHININESS_SOFTEN = 0xA08C;
   private final int MATERIAL_WF_THICKNESS_UNIT = 0xA08E;
   private final int MATERIAL_SHADING_TYPE = 0xA100;

   private final int MATERIAL_TEXTURE = 0xA200;
   private final int MATERIAL_REFLECTION_MAP = 0xA220;
   private final int MATERIAL_BUMP_MAP = 0xA230;
   private final int MATERIAL_USE_XPFALL = 0xA240;
   private final int MATERIAL_RB_PRESENT = 0xA250;
   private final int MATERIAL_BUMP_MAP_PRESENT = 0xA252;

   private final int MATERIAL_TEXTURE_FILE = 0xA300;

   private final int MATERIAL_MAP_SXP_TEXT_DATA = 0xA320;
   private final int MATERIAL_MAP_SXP_BUMP_DATA = 0xA324;
   private final int MATERIAL_TEX2MAP = 0xA33A;

   private final int MAP_TILING_FLAGS = 0xA351;
   private final int MAP_BLUR = 0xA353;
   private final int MAP_USCALE = 0xA354;
   private final int MAP_VSCALE = 0xA356;
   private final int MAP_UOFFSET = 0xA358;
   private final int MAP_VOFFSET = 0xA35A;
   private final int MAP_ROTATION_ANGLE = 0xA35C;

   private final int MAP_RED_TINT = 0xA364;
   private final int MAP_GREEN_TINT = 0xA366;
   private final int MAP_BLUE_TINT = 0xA368;

   /**
    * KEY_FRAME_DATA is the top-level chunk load searches for after the editor chunk; the node
    * constants below are children handled by readKeyFrameChunks and readKeyFrameNode.
    */
   private final int KEY_FRAME_DATA = 0xB000;
   private final int KEY_FRAME_AMBIENT_NODE = 0xB001;
   private final int KEY_FRAME_OBJECT_NODE = 0xB002;
   private final int KEY_FRAME_CAMERA_NODE = 0xB003;
   private final int KEY_FRAME_TARGET_NODE = 0xB004;
   private final int KEY_FRAME_LIGHT_NODE = 0xB005;
   private final int KEY_FRAME_LIGHT_TARGET_NODE = 0xB006;
   private final int KEY_FRAME_SPOTLIGHT_NODE = 0xB007;
   private final int KEY_FRAME_SEGMENT = 0xB008;
   private final int KEY_FRAME_CURRENT_TIME = 0xB009;
   private final int KEY_FRAME_HEADER = 0xB00A;

   private final int KEY_FRAME_NODE_HEADER = 0xB010;
   private final int KEY_FRAME_DUMMY_NAME = 0xB011;

   private final int KEY_FRAME_NODE_PIVOT = 0xB013;
   private final int KEY_FRAME_BOUNDING_BOX = 0xB014;

   private final int KEY_FRAME_MORPH_SMOOTH = 0xB015;

   private final int KEY_FRAME_TRACK_POSITION = 0xB020;
   private final int KEY_FRAME_TRACK_ROTATION = 0xB021;
   private final int KEY_FRAME_TRACK_SCALE = 0xB022;
   private final int KEY_FRAME_TRACK_MORPH = 0xB026;
   private final int KEY_FRAME_TRACK_HIDE = 0xB029;

   private final int KEY_FRAME_NODE_ID = 0xB030;

   public final static float[] DEFAULT_COLOR = new float[]{1.0f, 1.0f, 1.0f};
   public final static String DEFAULT_ID = "0";

   /**
    * Each entry is a two-element String array of severity ("WARNING" or "ERROR") and message. load
    * does not clear it, so entries from earlier loads remain.
    */
   private List warnings = new ArrayList();
   /**
    * Receives the parsed data; replaced by a new instance at the start of each load and null
    * before the first, so every public getter needs load to have run.
    */
   private Scene builder;
   /**
    * Created lazily by addProgressListener; while it is null, advanceProgress sends no events.
    */
   private List progressListeners;

   /**
    * Strings appended by logChunk, one per chunk it is given, formatted as hex ID plus byte
    * length.
    */
   private List log = new ArrayList();

   /**
    * One chunk header: its 16-bit ID, the absolute stream offset of the header's first byte, and
    * its declared length, which covers the 6-byte header plus payload and children. For a chunk at
    * offset 100 with length 20, getEnd is 119 and the next sibling starts at 120.
    */
   private class Chunk {
      private int id;
      private int start;
      private int length;

      public Chunk(int id, int start, int length) {
         this.id = id;
         this.start = start;
         this.length = length;
      }

      public int getId() {
         return id;
      }

      public int getLength() {
         return length;
      }

      /**
       * Inclusive end offset; every parsing loop compares it with the parent's end, and a child
       * whose end equals the parent's is the parent's last child.
       */
      public int getEnd() {
         return start + length - 1;
      }
   }

   /**
    * Absolute offset of the next unread byte, raised by advanceProgress on every counted read and
    * by callers of skipBytes. Chunk starts and skip lengths are computed from it, so every read
    * must update it.
    */
   private int bytesRead;
   /**
    * Bytes counted since the last progress event; advanceProgress subtracts 10 each time it
    * exceeds 10.
    */
   private int progressCounter;
   /**
    * Content length from the URL connection, the denominator of progress percentages;
    * URLConnection reports -1 when the length is not known.
    */
   private long totalLength;

   public ThreeDsImporter() {

   }

   /**
    * Loads the 3DStudio file at <code>file</code>.
    * 
    * @param file
    *           location of the file
    * @throws Exception
    *            if an exception occurs during reading the data
    */
   public void load(URL file) throws Exception {
      // Per-load position and progress state; bytesRead must start at 0 because chunk offsets are
      // measured from the stream's first byte.
      progressCounter = 0;
      bytesRead = 0;
      URLConnection connection = file.openConnection();
      totalLength = connection.getContentLength();
      // A fresh Scene per call, so data from a previous load is dropped, unlike the warnings list.
      builder = new Scene();

      // Buffering keeps the many single-byte read() calls below from each going to the connection.
      InputStream is = new BufferedInputStream(connection.getInputStream());
      try {

      // The first header must be the main chunk; its end bounds the file for the check after the
      // editor section.
      Chunk mainChunk = readChunkHeader(is);

      if (mainChunk.getId() != MAIN3DS_MARKER) {
         // Only the URL path after the last '/' appears in the message; for /models/car.3ds the
         // text names car.3ds.
         throw new IOException("ERROR: File '"
                  + file.getFile().substring(file.getFile().lastIndexOf('/') + 1)
                  + "' is not a 3DS file!");
      }

      log("ID_3DS_FILE");

      Chunk currentChunk = readChunkHeader(is);

      // Optional version chunk right after the main header. Only its first two bytes are read;
      // readChunk then skips any remaining payload before reading the next header.
      if (currentChunk.getId() == VERSION) {
         int version = readShort(is);
         builder.set3dsVersion(version);

         log("  version: " + version);
         currentChunk = readChunk(is, currentChunk);
      }

      // Top-level chunks before the editor chunk are skipped whole by readChunk, each leaving a
      // warning with its ID, length and the current offset.
      while (currentChunk.getId() != EDIT3DS) {
         log("SKIPPING CHUNK! ID : 0x" + Integer.toHexString(currentChunk.getId())
                  + " ... (length: " + currentChunk.getLength() + " bytes; @" + bytesRead + ")");
         warnings.add(new String[] {
                  "WARNING",
                  "SKIPPING CHUNK! ID : 0x"
                           + Integer.toHexString(currentChunk.getId())
                           + " ... (length: "
                           + currentChunk.getLength() + " bytes; @" + bytesRead + ")"

         });

         currentChunk = readChunk(is, currentChunk);
      }

      log("ID_MESH_DATA");
      // currentChunk still describes the editor chunk afterwards, because readEditorChunks keeps
      // its own cursor for the children.
      readEditorChunks(is, currentChunk);

      // If the editor chunk reaches the end of the main chunk there is no key-frame section to
      // look for, so bounds are computed and loading stops.
      if (currentChunk.getEnd() >= mainChunk.getEnd()) {
         builder.computeBounds();

         return;
      }

      // Moves the stream to just past the editor chunk. Example: an editor chunk at 16 with length
      // 1000 ends at 1015; if parsing stopped at offset 990, 26 bytes are skipped and bytesRead
      // becomes 1016. A negative value skips nothing.
      int skipLen = currentChunk.getEnd() + 1 - bytesRead;

      if (skipLen >= 0) {
         skipBytes(is, skipLen);
         bytesRead += skipLen;
      }

      // bytesRead already equals the editor chunk's end plus one, so the skip inside readChunk is
      // 0 and the call just reads the next top-level header.
      currentChunk = readChunk(is, currentChunk);

      // Chunks between the editor and key-frame sections are skipped whole, each with a warning.
      while (currentChunk.getId() != KEY_FRAME_DATA) {
         log("SKIPPING CHUNK! ID : 0x" + Integer.toHexString(currentChunk.getId())
                  + " ... (length: " + currentChunk.getLength() + " bytes; @" + bytesRead + ")");
         warnings.add(new String[] {
                  "WARNING",
                  "SKIPPING CHUNK! ID : 0x"
                           + Integer.toHexString(currentChunk.getId())
                           + " ... (length: "
                           + currentChunk.getLength() + " bytes; @" + bytesRead + ")"

         });

         currentChunk = readChunk(is, currentChunk);
      }

      log("ID_KEY_FRAME");
      readKeyFrameChunks(is, currentChunk);

      // Bounds are computed only after the key-frame pivots and tracks have been handed to the
      // scene nodes.
      builder.computeBounds();
      } finally {
         // Runs on every exit, including the not-a-3DS exception and the early return above.
         is.close();
      }
   }

   /**
    * Dispatches each child of the editor chunk by ID, reading only the payload each case needs;
    * readChunk skips the rest of every child, so a case may read less than its length.
    * Unrecognised IDs go to logChunk with a warning.
    */
   private void readEditorChunks(InputStream is, Chunk parentChunk) throws Exception {
      // Holds the last background colour seen so BACKGROUND_COLOR_USE can pass it to the scene; if
      // the use chunk comes before any colour chunk, null is passed.
      float[] backGroundColorFloats = null;
      Chunk currentChunk = readChunkHeader(is);

      // A child whose declared end lies beyond the parent's end ends the loop; the normal exit is
      // the break below once a child ends exactly where the parent does.
      while (currentChunk.getEnd() <= parentChunk.getEnd()) {
         switch (currentChunk.getId()) {
            // Recognised but not decoded; logChunk with clean=true records it in the log without a
            // warning.
            case 0x1: {
               log("  0x0001");
               logChunk(currentChunk, true);
               break;
            }
            // The scale factor is read and logged only; it is not applied to any vertex.
            case MASTER_SCALE: {
               log("  ID_MASTER_SCALE_FACTOR");
               float masterScaleFactor = readFloat(is);
               log("    masterScaleFactor: " + masterScaleFactor);
               break;
            }
            case BACKGROUND_BITMAP: {
               log("  ID_BACKGROUND_BITMAP");
               String backgroundBitmap = readString(is);
               log("    backgroundBitmap: " + backgroundBitmap);
               break;
            }
            case BACKGROUND_BITMAP_USE: {
               log("  ID_BACKGROUND_BITMAP_USE");
               break;
            }
            case BACKGROUND_COLOR: {
               log("  ID_BACKGROUND_COLOR");
               backGroundColorFloats = readColor(is);
               log("    backGroundColorFloats: " + backGroundColorFloats[0] + ", "
                        + backGroundColorFloats[1] + ", " + backGroundColorFloats[2]);
               break;
            }
            case BACKGROUND_COLOR_USE: {
               log("  ID_BACKGROUND_COLOR_USE");
               builder.setBackgroundColor(backGroundColorFloats);
               break;
            }
            case BACKGROUND_GRADIENT: {
               log("  ID_BACKGROUND_GRADIENT");
               // Gradient payload is a float midpoint followed by three inline colour sub-chunks
               // in start, middle and end order, read one after another.
               float midpoint = readFloat(is);
               float[] startColor = readColor(is);
               float[] midColor = readColor(is);
               float[] endColor = readColor(is);
               log("    midpoint: " + midpoint);
               log("    startColor: " + startColor[0] + ", " + startColor[1] + ", "
                        + startColor[2]);
               log("    midColor: " + midColor[0] + ", " + midColor[1] + ", " + midColor[2]);
               log("    endColor: " + endColor[0] + ", " + endColor[1] + ", " + endColor[2]);
               break;
            }
            case BACKGROUND_GRADIENT_USE: {
               log("  ID_BACKGROUND_GRADIENT_USE");
               break;
            }

            case LOW_SHADOW_BIAS: {
               log("  ID_LOW_SHADOW_BIAS");
               float lowShadowBias = readFloat(is);
               log("    lowShadowBias: " + lowShadowBias);
               break;
            }
            case SHADOW_MAP_SIZE: {
               log("  ID_SHADOW_MAP_SIZE");
               int shadowMapSize = readShort(is);
               log("    shadowMapSize: " + shadowMapSize);
               break;
            }
            case SHADOW_MAP_FILTER: {
               log("  ID_SHADOW_MAP_FILTER");
               float shadowMapFilter = readFloat(is);
               log("    shadowMapFilter: " + shadowMapFilter);
               break;
            }
            case RAY_BIAS: {
               log("  ID_RAY_BIAS");
               float rayBias = readFloat(is);
               log("    rayBias: " + rayBias);
               break;
            }
            case ORIGIN_LOCATION: {
               log("  ID_ORIGIN_LOCATION");
               float[] origin = new float[] {
                        readFloat(is), readFloat(is), readFloat(is)
               };
               log("    origin: " + origin[0] + ", " + origin[1] + ", " + origin[2]);
               break;
            }
            case AMBIENT_COLOR: {
               log("  ID_AMBIENT_COLOR");
               float[] ambientColor = readColor(is);
               log("    ambientColor: " + ambientColor[0] + ", " + ambientColor[1] + ", "
                        + ambientColor[2]);
               break;
            }
            // Fog, distance cue and layer fog have their own readers because their fixed payload
            // can be followed by child chunks.
            case FOG: {
               log("  ID_FOG");
               readFog(is, currentChunk);
               break;
            }
            case FOG_USE: {
               log("  ID_FOG_USE");
               break;
            }
            case DISTANCE_CUE: {
               log("  ID_DISTANCE_CUE");
               readDistanceCue(is, currentChunk);
               break;
            }
            // Layer fog, matched by its literal ID, which equals LAYER_FOG.
            case 0x2302: {
               log("  ID_LAYER_FOG");
               readLayerFog(is, currentChunk);
               break;
            }
            case DEFAULT_VIEW: {
               log("  ID_DEAULT_VIEW");
               readDefaultView(is, currentChunk);
               break;
            }
            // Besides the background colour, this is the only scalar editor setting passed on to
            // the scene.
            case MESH_VERSION: {
               log("  ID_MESH_VERSION");
               int meshVersion = readShort(is);
               log("    meshVersion: " + meshVersion);
               builder.setMeshVersion(meshVersion);
               break;
            }
            // Named objects carry the geometry; readNamedObject adds one scene node for each
            // triangle mesh it meets.
            case NAMED_OBJECT: {
               log("  ID_NAMED_OBJECT");
               readNamedObject(is, currentChunk);
               break;
            }
            case VIEWPORT_LAYOUT: {
               log("  ID_VIEWPORT_LAYOUT");
               readViewportLayout(is, currentChunk);
               break;
            }
            // Materials are parsed in file order, so a mesh's face-material chunk calls
            // applyNamedColor before putNamedColor has run for any material that appears later in
            // the file.
            case MATERIAL: {
               log("  ID_MATERIAL");
               readMaterial(is, currentChunk);
               break;
            }
            default: {
               logChunk(currentChunk, false);
            }
         }

         // Stop at the last child: reading another header here would consume the parent's next
         // sibling.
         if (currentChunk.getEnd() == parentChunk.getEnd()) {
            break;
         }

         // Skips whatever the case above left unread of the current child, then reads the next
         // sibling's header.
         currentChunk = readChunk(is, currentChunk);
      }
   }

   /**
    * Same loop shape as readEditorChunks, applied to the children of KEY_FRAME_DATA. Only object
    * nodes are decoded in depth; other node kinds are logged without a warning, and segment,
    * current-time and header values are read and logged only.
    */
   private void readKeyFrameChunks(InputStream is, Chunk parentChunk) throws Exception {
      Chunk currentChunk = readChunkHeader(is);
      while (currentChunk.getEnd() <= parentChunk.getEnd()) {
         switch (currentChunk.getId()) {
            case VIEWPORT_LAYOUT: {
               log("  ID_VIEWPORT_LAYOUT");
               readViewportLayout(is, currentChunk);
               break;
            }
            case KEY_FRAME_AMBIENT_NODE: {
               log("  ID_KEY_FRAME_AMBIENT_NODE");

               logChunk(currentChunk, true);
               break;
            }
            case KEY_FRAME_OBJECT_NODE: {
               log("  ID_KEY_FRAME_OBJECT_NODE");
               readKeyFrameNode(is, currentChunk);
               break;
            }
            case KEY_FRAME_CAMERA_NODE: {
               log("  ID_KEY_FRAME_CAMERA_NODE");

               logChunk(currentChunk, true);
               break;
            }
            case KEY_FRAME_TARGET_NODE: {
               log("  ID_KEY_FRAME_TARGET_NODE");

               logChunk(currentChunk, true);
               break;

            }
            case KEY_FRAME_LIGHT_NODE: {
               log("  ID_KEY_FRAME_LIGHT_NODE");

               logChunk(currentChunk, true);
               break;
            }
            case KEY_FRAME_LIGHT_TARGET_NODE: {
               log("  ID_KEY_FRAME_LIGHT_TARGET_NODE");

               logChunk(currentChunk, true);
               break;
            }
            case KEY_FRAME_SPOTLIGHT_NODE: {
               log("  ID_KEY_FRAME_SPOTLIGHT_NODE");

               logChunk(currentChunk, true);
               break;
            }
            case KEY_FRAME_SEGMENT: {
               log("  ID_KEY_FRAME_SEGMENT");
               // Frame numbers are 32-bit little-endian ints.
               int startFrame = readInt(is);
               int endFrame = readInt(is);
               log("    startFrame: " + startFrame);
               log("    endFrame: " + endFrame);
               break;
            }
            case KEY_FRAME_CURRENT_TIME: {
               log("  ID_KEY_FRAME_CURRENT_TIME");
               int currentFrame = readInt(is);
               log("    currentFrame: " + currentFrame);
               break;
            }
            case KEY_FRAME_HEADER: {
               log("  ID_KEY_FRAME_HEADER");
               // Header payload: 16-bit revision, zero-terminated name, 32-bit frame count.
               int keyFrameRevision = readShort(is);
               String fileName = readString(is);
               int frameCount = readInt(is);
               log("    keyFrameRevision: " + keyFrameRevision);
               log("    fileName: " + fileName);
               log("    frameCount: " + frameCount);
               break;
            }
            default: {
               logChunk(currentChunk, false);
            }
         }

         if (currentChunk.getEnd() == parentChunk.getEnd()) {
            break;
         }

         currentChunk = readChunk(is, currentChunk);
      }
   }

   /**
    * Handles the children of one object node. nodeName, set by the node header, is the key every
    * later child passes to findNode, so the header must come before pivot, dummy-name and track
    * chunks, which are handled in file order.
    */
   private void readKeyFrameNode(InputStream is, Chunk parentChunk) throws Exception {
      Chunk currentChunk = readChunkHeader(is);
      String nodeName = null;
      while (currentChunk.getEnd() <= parentChunk.getEnd()) {
         switch (currentChunk.getId()) {
            case KEY_FRAME_NODE_HEADER: {
               log("    ID_KEY_FRAME_NODE_HEADER");
               // Mesh nodes are named "VirtualRootNode\n" + object name (readNamedObject)
               nodeName = "VirtualRootNode\n" + readString(is);
               // The flags are read to keep the stream aligned and are only logged.
               int nodeFlags = readInt(is);
               // The unsigned 16-bit value is narrowed to short, so 0xFFFF becomes -1 when passed
               // to addNodeToHierarchy.
               short hierarchyId = (short) readShort(is);
               // A non-null return is a message from the scene, kept as an ERROR warning; parsing
               // continues either way.
               String msg = builder.addNodeToHierarchy(nodeName, hierarchyId);
               if (msg != null) {
                  warnings.add(new String[] {
                           "ERROR",
                           msg
                  });
               }

               log("      nodeName: " + nodeName);
               log("      nodeFlags: " + nodeFlags);
               log("      hierarchyID: " + hierarchyId);
               break;
            }
            // Dummy name chunk (KEY_FRAME_DUMMY_NAME). The node found under the current name is
            // renamed to "Dummy." plus the dummy name, and nodeName follows, so later children
            // look the node up by its new name.
            case 0xB011: {
               log("    ID_KEY_FRAME_DUMMY_NAME");
               String dummyName = readString(is);
               log("      dummyName: " + dummyName);

               SceneNode node = builder.findNode(nodeName);
               nodeName = "Dummy." + dummyName;
               node.setName(nodeName);
               break;
            }
            // Pivot chunk (KEY_FRAME_NODE_PIVOT): three floats handed to translateVertices of the
            // current node.
            case 0xB013: {
               log("    ID_KEY_FRAME_NODE_PIVOT");
               float[] pivot = new float[] {
                        readFloat(is), readFloat(is), readFloat(is)
               };
               log("      pivot: " + pivot[0] + ", " + pivot[1] + ", " + pivot[2]);

               builder.findNode(nodeName).translateVertices(pivot);
               break;
            }
            // Bounding box chunk (KEY_FRAME_BOUNDING_BOX): six floats, minimum then maximum, read
            // and logged only.
            case 0xB014: {
               log("    ID_KEY_FRAME_BOUNDING_BOX");
               float[] min = new float[] {
                        readFloat(is), readFloat(is), readFloat(is)
               };
               float[] max = new float[] {
                        readFloat(is), readFloat(is), readFloat(is)
               };
               log("      minimum: " + min[0] + ", " + min[1] + ", " + min[2]);
               log("      maximum: " + max[0] + ", " + max[1] + ", " + max[2]);

               break;
            }
            case KEY_FRAME_MORPH_SMOOTH: {
               log("    ID_KEY_FRAME_MORPH_SMOOTH");
               float morphSmooth = readFloat(is);
               log("      morphSmooth: " + morphSmooth);
               break;
            }
            // Track layout: 16-bit flags, two 32-bit values, a 32-bit key count, then per key a
            // 32-bit frame number, a flag word with optional extra ints, and three floats.
            case KEY_FRAME_TRACK_POSITION: {
               log("    ID_KEY_FRAME_TRACK_POSITION");
               int trackFlags = readShort(is);
               int unknown1 = readInt(is);
               int unknown2 = readInt(is);
               int keyFrameCount = readInt(is);
               log("      trackFlags: " + trackFlags);
               log("      unknown1: " + unknown1);
               log("      unknown2: " + unknown2);
               log("      keyFrameCount: " + keyFrameCount);
               for (int i = 0; i < keyFrameCount; i++) {
                  int keyFrame = readInt(is);
                  log("        keyFrame[" + i + "]: " + keyFrame);

                  readTrackFlags(is);
                  float[] position = new float[] {
                           readFloat(is), readFloat(is), readFloat(is)
                  };
                  log("        position[" + i + "]: " + position[0] + ", " + position[1] + ", "
                           + position[2]);

                  // Each key is handed to the node with its frame number; a key count of 0 passes
                  // nothing.
                  builder.findNode(nodeName).setTranslation(keyFrame, position);
               }

               break;
            }
            case KEY_FRAME_TRACK_ROTATION: {
               log("    ID_KEY_FRAME_TRACK_ROTATION");
               int trackFlags = readShort(is);
               int unknown1 = readInt(is);
               int unknown2 = readInt(is);
               int keyFrameCount = readInt(is);
               log("      trackFlags: " + trackFlags);
               log("      unknown1: " + unknown1);
               log("      unknown2: " + unknown2);
               log("      keyFrameCount: " + keyFrameCount);
               for (int i = 0; i < keyFrameCount; i++) {
                  int keyFrame = readInt(is);
                  log("        keyFrame[" + i + "]: " + keyFrame);

                  readTrackFlags(is);
                  // Rotation keys hold one float angle followed by three floats, passed together
                  // to setRotation.
                  float rotationInRadians = readFloat(is);
                  log("        rotationInRadians[" + i + "]: " + rotationInRadians);
                  float[] rotation = new float[] {
                           readFloat(is), readFloat(is), readFloat(is)
                  };
                  log("        rotation[" + i + "]: " + rotation[0] + ", " + rotation[1] + ", "
                           + rotation[2]);

                  builder.findNode(nodeName).setRotation(keyFrame, rotation, rotationInRadians);
               }

               break;
            }
            case KEY_FRAME_TRACK_SCALE: {
               log("    ID_KEY_FRAME_TRACK_SCALE");
               int trackFlags = readShort(is);
               int unknown1 = readInt(is);
               int unknown2 = readInt(is);
               // The scale track reads its key count as 16 bits followed by another 16-bit value.
               // The header is still 14 bytes, the same size as the position and rotation headers.
               int keyFrameCount = readShort(is);
               int unknown3 = readShort(is);
               log("      trackFlags: " + trackFlags);
               log("      unknown1: " + unknown1);
               log("      unknown2: " + unknown2);
               log("      keyFrameCount: " + keyFrameCount);
               log("      unknown3: " + unknown3);
               for (int i = 0; i < keyFrameCount; i++) {
                  int keyFrame = readInt(is);
                  log("        keyFrame[" + i + "]: " + keyFrame);

                  readTrackFlags(is);
                  float[] scale = new float[] {
                           readFloat(is), readFloat(is), readFloat(is)
                  };
                  log("        scale[" + i + "]: " + scale[0] + ", " + scale[1] + ", " + scale[2]);

                  builder.findNode(nodeName).setScale(keyFrame, scale);
               }
               break;
            }
            // Morph tracks are logged without decoding; readChunk skips their payload.
            case KEY_FRAME_TRACK_MORPH: {
               log("    ID_KEY_FRAME_TRACK_MORPH");
               logChunk(currentChunk, true);
               break;
            }
            // Hide keys carry only a frame number and flag extras, which are read to step through
            // the keys and then discarded.
            case KEY_FRAME_TRACK_HIDE: {
               log("    ID_KEY_FRAME_TRACK_HIDE");
               int trackFlags = readShort(is);
               int unknown1 = readInt(is);
               int unknown2 = readInt(is);
               int keyCount = readInt(is);
               log("      trackFlags: " + trackFlags);
               log("      unknown1: " + unknown1);
               log("      unknown2: " + unknown2);
               log("      keyCount: " + keyCount);
               for (int i = 0; i < keyCount; i++) {
                  int keyFrame = readInt(is);
                  log("        keyFrame[" + i + "]: " + keyFrame);
                  readTrackFlags(is);
               }
               break;
            }
            case KEY_FRAME_NODE_ID: {
               log("    ID_KEY_FRAME_NODE_ID");
               int nodeID = readShort(is);
               log("      nodeID: " + nodeID);
               break;
            }
            default: {
               logChunk(currentChunk, false);
            }
         }

         if (currentChunk.getEnd() == parentChunk.getEnd()) {
            break;
         }

         currentChunk = readChunk(is, currentChunk);
      }
   }

   /**
    * Reads a per-key 16-bit flag word and consumes one 4-byte value for each of the low five bits
    * that is set, discarding them. Example: flags 0x0009 set bits 0x1 and 0x8, so 8 bytes follow;
    * flags 0 consume nothing more. Bits above 0x10 add no bytes.
    */
   private void readTrackFlags(InputStream is) throws Exception {
      int flags = readShort(is);

      if ((flags & 0x1) != 0) {
         readInt(is);
      }
      if ((flags & 0x2) != 0) {
         readInt(is);
      }
      if ((flags & 0x4) != 0) {
         readInt(is);
      }
      if ((flags & 0x8) != 0) {
         readInt(is);
      }
      if ((flags & 0x10) != 0) {
         readInt(is);
      }
   }

   /**
    * Walks the children of one material chunk. Only the diffuse colour reaches the scene, under
    * the material name seen so far; other properties are read so they can be logged, and flag-only
    * chunks are just named in the log.
    */
   private void readMaterial(InputStream is, Chunk parentChunk) throws Exception {
      // Stays null until the name chunk is seen, so a diffuse chunk placed before it registers its
      // colour under null.
      String materialName = null;
      Chunk currentChunk = readChunkHeader(is);
      while (currentChunk.getEnd() <= parentChunk.getEnd()) {
         switch (currentChunk.getId()) {
            case 0x8000: {
               log("    0x8000");
               logChunk(currentChunk, true);
               break;
            }
            case MATERIAL_NAME: {
               log("    ID_MATERIAL_NAME");
               materialName = readString(is);
               log("      materialName: " + materialName);
               break;
            }
            case MATERIAL_AMBIENT: {
               log("    ID_MATERIAL_AMBIENT");
               float[] ambientColor = readColor(is);
               log("      ambientColor: " + ambientColor[0] + ", " + ambientColor[1] + ", "
                        + ambientColor[2]);
               break;
            }
            case MATERIAL_DIFFUSE: {
               log("    ID_MATERIAL_DIFFUSE");
               float[] diffuseColor = readColor(is);
               log("      diffuseColor: " + diffuseColor[0] + ", " + diffuseColor[1] + ", "
                        + diffuseColor[2]);

               // Keyed by the same material name string that readFaceExtras later passes to
               // applyNamedColor.
               builder.putNamedColor(materialName, diffuseColor);
               break;
            }
            case MATERIAL_SPECULAR: {
               log("    ID_MATERIAL_SPECULAR");
               float[] specularColor = readColor(is);
               log("      specularColor: " + specularColor[0] + ", " + specularColor[1] + ", "
                        + specularColor[2]);
               break;
            }
            case 0xA03F: {
               log("    0xA03F");
               logChunk(currentChunk, true);
               break;
            }
            case MATERIAL_SHININESS: {
               log("    ID_MATERIAL_SHININESS");
               // Shininess and the other percentage properties below each hold a nested percentage
               // sub-chunk, decoded by readPercentage.
               float shininess = readPercentage(is);
               log("      shininess: " + shininess);
               break;
            }
            case MATERIAL_SHININESS_STRENGTH: {
               log("    ID_MATERIAL_SHININESS_STRENGTH");
               float shininess2 = readPercentage(is);
               log("      shininess2: " + shininess2);
               break;
            }
            case MATERIAL_TRANSPARENCY: {
               log("    ID_MATERIAL_TRANSPARENCY");
               float transparency = readPercentage(is);
               log("      transparency: " + transparency);
               break;
            }
            case MATERIAL_TRANSPARENCY_FALLOFF: {
               log("    ID_MATERIAL_TRANSPARENCY_FALLOFF");
               float transparencyFallOff = readPercentage(is);
               log("      transparencyFallOff: " + transparencyFallOff);
               break;
            }
            case MATERIAL_REFLECTION_BLUR: {
               log("    ID_MATERIAL_REFLECTION_BLUR");
               float reflectionBlur = readPercentage(is);
               log("      reflectionBlur: " + reflectionBlur);
               break;
            }
            case MATERIAL_2_SIDED: {
               log("    ID_MATERIAL_2_SIDED");
               break;
            }
            case MATERIAL_ADD_TRANSPARENCY: {
               log("    ID_MATERIAL_ADD_TRANSPARENCY");
               break;
            }
            case MATERIAL_SELF_ILLUMINATION: {
               log("    ID_MATERIAL_SELF_ILUMINATION");
               float selfIllumination = readPercentage(is);
               log("      selfIllumination: " + selfIllumination);
               break;
            }
            case MATERIAL_WIREFRAME: {
               log("    ID_MATERIAL_WIREFRAME");
               break;
            }
            case MATERIAL_WIREFRAME_SIZE: {
               log("    ID_MATERIAL_WIREFRAME_SIZE");
               float wireFrameSize = readFloat(is);
               log("      wireFrameSize: " + wireFrameSize);
               break;
            }
            case MATERIAL_FACEMAP_FLAG: {
               log("    ID_MATERIAL_SI_FACEMAP_FLAG");
               break;
            }
            case MATERIAL_TP_FALLOFF_FLAG: {
               log("    ID_MATERIAL_TP_FALLOFF_FLAG");
               break;
            }
            case MATERIAL_SHININESS_SOFTEN: {
               log("    ID_MATERIAL_SHININESS_SOFTEN");
               break;
            }
            case MATERIAL_WF_THICKNESS_UNIT: {
               log("    ID_MATERIAL_WF_THICKNESS_UNIT");
               break;
            }
            case MATERIAL_SHADING_TYPE: {
               log("    ID_MATERIAL_SHADING_TYPE");
               int shadingType = readShort(is);
               log("      shadingType: " + shadingType);
               break;
            }
            // Texture, bump and second texture maps share one sub-chunk layout, parsed by
            // readMaterialMap; the reflection map is only logged and skipped.
            case MATERIAL_TEXTURE: {
               log("    ID_MATERIAL_TEXTURE");
               readMaterialMap(is, currentChunk);
               break;
            }
            case MATERIAL_REFLECTION_MAP: {
               log("    ID_MATERIAL_REFELCTION_MAP");
               break;
            }
            case MATERIAL_BUMP_MAP: {
               log("    ID_MATERIAL_BUMP_MAP");
               readMaterialMap(is, currentChunk);
               break;
            }
            case MATERIAL_USE_XPFALL: {
               log("    ID_MATERIAL_USE_XPFALL");
               break;
            }
            case MATERIAL_RB_PRESENT: {
               log("    ID_MATERIAL_RB_PRESENT");
               break;
            }
            case MATERIAL_TEX2MAP: {
               log("    ID_MATERIAL_TEX2MAP");
               readMaterialMap(is, currentChunk);
               break;
            }
            case MATERIAL_MAP_SXP_TEXT_DATA: {
               log("    ID_MATERIAL_MAP_SXP_TEXT_DATA");

               logChunk(currentChunk, true);
               break;
            }
            case MATERIAL_MAP_SXP_BUMP_DATA: {
               log("    ID_MATERIAL_MAP_SXP_BUMP_DATA");
               logChunk(currentChunk, true);

               break;
            }
            default: {
               logChunk(currentChunk, false);
            }
         }

         if (currentChunk.getEnd() == parentChunk.getEnd()) {
            break;
         }

         currentChunk = readChunk(is, currentChunk);
      }
   }

   /**
    * Parses the children of one map chunk: strength percentage, file name, tiling flags, blur, UV
    * scale, offset and rotation, and RGB tints. Every value is read and logged only; nothing is
    * passed to the scene.
    */
   private void readMaterialMap(InputStream is, Chunk parentChunk) throws Exception {
      Chunk currentChunk = readChunkHeader(is);

      while (currentChunk.getEnd() <= parentChunk.getEnd()) {
         switch (currentChunk.getId()) {
            case PERCENT_INT: {
               log("      ID_INT_PERCENTAGE");
               // Whole-percent value, for example 50 becomes 0.5.
               float percentage = readShort(is) / 100.0f;
               log("        percentage: " + percentage);
               break;
            }
            case MATERIAL_BUMP_MAP_PRESENT: {
               log("      ID_MATERIAL_BUMP_MAP_PRESENT");
               float mapPercentage = readShort(is) / 100.0f;
               log("        mapPercentage: " + mapPercentage);
               break;
            }
            case MATERIAL_TEXTURE_FILE: {
               log("      ID_MATERIAL_TEXTUREFILE");
               String textureFileName = readString(is);
               log("        textureFileName: " + textureFileName);
               break;
            }
            case MAP_TILING_FLAGS: {
               log("      ID_MATERIAL_MAP_TILING_FLAGS");

               int textureTilingFlags = readShort(is);
               log("        textureTilingFlags: " + textureTilingFlags);
               break;
            }
            case MAP_BLUR: {
               log("      ID_MATERIAL_MAP_BLUR");
               float textureBlur = readFloat(is);
               log("        textureBlur: " + textureBlur);
               break;
            }
            case MAP_USCALE: {
               log("      ID_MATERIAL_MAP_USCALE");
               float textureUScale = readFloat(is);
               log("        textureScaleU: " + textureUScale);
               break;
            }
            case MAP_VSCALE: {
               log("      ID_MATERIAL_MAP_VSCALE");
               float textureVScale = readFloat(is);
               log("        textureScaleV: " + textureVScale);
               break;
            }
            case MAP_UOFFSET: {
               log("      ID_MATERIAL_MAP_UOFFSET");
               float mapUOffset = readFloat(is);
               log("        mapUOffset: " + mapUOffset);
               break;
            }
            case MAP_VOFFSET: {
               log("      ID_MATERIAL_MAP_VOFFSET");
               float mapVOffset = readFloat(is);
               log("        mapVOffset: " + mapVOffset);
               break;
            }
            case MAP_ROTATION_ANGLE: {
               log("      ID_MATERIAL_MAP_ROTATION_ANGLE");
               float mapRotationAngle = readFloat(is);
               log("        mapRotationAngle: " + mapRotationAngle);
               break;
            }
            case MAP_RED_TINT: {
               log("      ID_MATERIAL_MAP_RED_COLOR_TINT");
               // Each tint is three unsigned bytes scaled to 0..1, for example 255 becomes 1.0 and
               // 51 becomes 0.2.
               float[] redTint = new float[] {
                        readUnsignedByte(is) / 255.0f, readUnsignedByte(is) / 255.0f,
                        readUnsignedByte(is) / 255.0f
               };
               log("        redTint: " + redTint[0] + ", " + redTint[1] + ", " + redTint[2]);
               break;
            }
            case MAP_GREEN_TINT: {
               log("      ID_MATERIAL_MAP_GREEN_COLOR_TINT");
               float[] greenTint = new float[] {
                        readUnsignedByte(is) / 255.0f, readUnsignedByte(is) / 255.0f,
                        readUnsignedByte(is) / 255.0f
               };
               log("        greenTint: " + greenTint[0] + ", " + greenTint[1] + ", "
                        + greenTint[2]);
               break;
            }
            case MAP_BLUE_TINT: {
               log("      ID_MATERIAL_MAP_BLUE_COLOR_TINT");
               float[] blueTint = new float[] {
                        readUnsignedByte(is) / 255.0f, readUnsignedByte(is) / 255.0f,
                        readUnsignedByte(is) / 255.0f
               };
               log("        blueTint: " + blueTint[0] + ", " + blueTint[1] + ", " + blueTint[2]);
               break;
            }
            default: {
               logChunk(currentChunk, false);
            }
         }

         if (currentChunk.getEnd() == parentChunk.getEnd()) {
            break;
         }

         currentChunk = readChunk(is, currentChunk);
      }
   }

   /**
    * Reads the fixed fog payload, four floats and an inline colour, then walks child chunks only
    * if bytes remain inside the fog chunk.
    */
   private void readFog(InputStream is, Chunk parentChunk) throws Exception {
      float nearPlane = readFloat(is);
      float nearDensity = readFloat(is);
      float farPlane = readFloat(is);
      float farDensity = readFloat(is);
      float[] color = readColor(is);
      log("    nearPlane: " + nearPlane);
      log("    nearDensity: " + nearDensity);
      log("    farPlane: " + farPlane);
      log("    farDensity: " + farDensity);
      log("    color: " + color[0] + ", " + color[1] + ", " + color[2]);

      // Prevents reading a header when the payload fills the chunk. Example: a fog chunk at 500
      // with 6 + 16 + 18 = 40 bytes ends at 539; after the payload bytesRead is 540, so no child
      // header is read.
      if (bytesRead < parentChunk.getEnd()) {
         Chunk currentChunk = readChunkHeader(is);

         while (currentChunk.getEnd() <= parentChunk.getEnd()) {
            switch (currentChunk.getId()) {
               case FOG_USE: {
                  log("    ID_FOG_USE");
                  break;
               }
               case FOG_BACKGROUND: {
                  log("    ID_FOG_BACKGROUND");
                  break;
               }
               default: {
                  logChunk(currentChunk, false);
               }
            }

            if (currentChunk.getEnd() == parentChunk.getEnd()) {
               break;
            }

            currentChunk = readChunk(is, currentChunk);
         }
      }
   }

   /**
    * Reads three floats and a 16-bit type, then always reads at least one child header, unlike
    * readFog and readDistanceCue, which first check that bytes remain.
    */
   private void readLayerFog(InputStream is, Chunk parentChunk) throws Exception {
      float fogZFrom = readFloat(is);
      float fogZTo = readFloat(is);
      float fogDensity = readFloat(is);
      int fogType = readShort(is);
      log("    fogZFrom: " + fogZFrom);
      log("    fogZTo: " + fogZTo);
      log("    fogDensity: " + fogDensity);
      log("    fogType: " + fogType);

      Chunk currentChunk = readChunkHeader(is);

      while (currentChunk.getEnd() <= parentChunk.getEnd()) {
         switch (currentChunk.getId()) {
            case LAYER_FOG_CODE: {
               log("    ID_LAYER_FOG_USE");
               break;
            }
            case FOG_BACKGROUND: {
               log("    ID_FOG_BACKGROUND");
               break;
            }
            default: {
               logChunk(currentChunk, false);
            }
         }

         if (currentChunk.getEnd() == parentChunk.getEnd()) {
            break;
         }

         currentChunk = readChunk(is, currentChunk);
      }
   }

   /**
    * Same pattern as readFog without the colour: four floats, then optional children.
    */
   private void readDistanceCue(InputStream is, Chunk parentChunk) throws Exception {
      float nearPlane = readFloat(is);
      float nearDensity = readFloat(is);
      float farPlane = readFloat(is);
      float farDensity = readFloat(is);
      log("    nearPlane: " + nearPlane);
      log("    nearDensity: " + nearDensity);
      log("    farPlane: " + farPlane);
      log("    farDensity: " + farDensity);

      if (bytesRead < parentChunk.getEnd()) {
         Chunk currentChunk = readChunkHeader(is);

         while (currentChunk.getEnd() <= parentChunk.getEnd()) {
            switch (currentChunk.getId()) {
               case DISTANCE_CUE_BACKGROUND: {
                  log("    ID_DISTANCE_CUE_BACKGROUND_USE");
                  break;
               }
               default: {
                  logChunk(currentChunk, false);
               }
            }

            if (currentChunk.getEnd() == parentChunk.getEnd()) {
               break;
            }

            currentChunk = readChunk(is, currentChunk);
         }
      }
   }

   /**
    * Reads seven 16-bit layout values (14 bytes), then optional children; called both from the
    * editor section and among the key-frame children.
    */
   private void readViewportLayout(InputStream is, Chunk parentChunk) throws Exception {
      int layoutStyle = readShort(is);
      int layoutActive = readShort(is);
      int unknown1 = readShort(is);
      int layoutSwap = readShort(is);
      int unknown2 = readShort(is);
      int layoutSwapPrior = readShort(is);
      int layoutSwapView = readShort(is);
      log("    layoutStyle: " + layoutStyle);
      log("    layoutActive: " + layoutActive);
      log("    unknown1: " + unknown1);
      log("    layoutSwap: " + layoutSwap);
      log("    unknown2: " + unknown2);
      log("    layoutSwapPrior: " + layoutSwapPrior);
      log("    layoutSwapView: " + layoutSwapView);

      // Counts decoded VIEWPORT_DATA_3 entries; past 32 the case reads no payload and readChunk
      // skips each entry whole.
      int viewportCount = 0;

      if (bytesRead < parentChunk.getEnd()) {
         Chunk currentChunk = readChunkHeader(is);

         while (currentChunk.getEnd() <= parentChunk.getEnd()) {
            switch (currentChunk.getId()) {
               case VIEWPORT_DATA: {
                  log("    ID_VIEWPORT_DATA");
                  break;
               }
               case VIEWPORT_DATA_3: {
                  log("    ID_VIEWPORT_DATA_3");
                  if (viewportCount < 32) {
                     // Entry layout: two 16-bit values, a two-short position, a two-short size, a
                     // 16-bit type, a float zoom, a three-short centre and two float angles.
                     int unknown3 = readShort(is);
                     int axisLock = readShort(is);
                     int[] position = new int[] {
                              readShort(is), readShort(is)
                     };
                     int[] size = new int[] {
                              readShort(is), readShort(is)
                     };
                     int type = readShort(is);
                     float zoom = readFloat(is);
                     int[] center = new int[] {
                              readShort(is), readShort(is), readShort(is)
                     };
                     float horizontalAngle = readFloat(is);
                     float verticalAngle = readFloat(is);
                     log("      unknown3: " + unknown3);
                     log("      axisLock: " + axisLock);
                     log("      position: " + position[0] + ", " + position[1]);
                     log("      size: " + size[0] + ", " + size[1]);
                     log("      type: " + type);
                     log("      zoom: " + zoom);
                     log("      center: " + center[0] + ", " + center[1] + ", " + center[2]);
                     log("      horizontalAngle: " + horizontalAngle);
                     log("      verticalAngle: " + verticalAngle);

                     viewportCount++;
                  }
                  break;
               }
               case VIEWPORT_SIZE: {
                  log("    ID_VIEWPORT_SIZE");
                  int[] viewPortPosition = new int[] {
                           readShort(is), readShort(is)
                  };
                  int[] viewPortSize = new int[] {
                           readShort(is), readShort(is)
                  };
                  log("      viewPortPosition: " + viewPortPosition[0] + ", " + viewPortPosition[1]);
                  log("      viewPortSize: " + viewPortSize[0] + ", " + viewPortSize[1]);
                  break;
               }
               default: {
                  logChunk(currentChunk, false);
               }
            }

            if (currentChunk.getEnd() == parentChunk.getEnd()) {
               break;
            }

            currentChunk = readChunk(is, currentChunk);
         }
      }
   }

   /**
    * Decodes default view children: each orthographic view is a three-float position plus a width,
    * and the user view adds three angles; camera views are only logged.
    */
   private void readDefaultView(InputStream is, Chunk parentChunk) throws Exception {
      Chunk currentChunk = readChunkHeader(is);

      while (currentChunk.getEnd() <= parentChunk.getEnd()) {
         switch (currentChunk.getId()) {
            case VIEW_TOP: {
               log("    ID_VIEW_TOP");
               float[] topPosition = new float[] {
                        readFloat(is), readFloat(is), readFloat(is)
               };
               float topWidth = readFloat(is);
               log("      topPosition: " + topPosition[0] + ", " + topPosition[1] + ", "
                        + topPosition[2]);
               log("      topWidth: " + topWidth);
               break;
            }
            case VIEW_LEFT: {
               log("    ID_VIEW_LEFT");
               float[] leftPosition = new float[] {
                        readFloat(is), readFloat(is), readFloat(is)
               };
               float leftWidth = readFloat(is);
               log("      leftPosition: " + leftPosition[0] + ", " + leftPosition[1] + ", "
                        + leftPosition[2]);
               log("      leftWidth: " + leftWidth);
               break;
            }
            case VIEW_FRONT: {
               log("    ID_VIEW_FRONT");
               float[] frontPosition = new float[] {
                        readFloat(is), readFloat(is), readFloat(is)
               };
               float frontWidth = readFloat(is);
               log("      frontPosition: " + frontPosition[0] + ", " + frontPosition[1] + ", "
                        + frontPosition[2]);
               log("      frontWidth: " + frontWidth);
               break;
            }
            case VIEW_USER: {
               log("    ID_VIEW_USER");
               float[] userPosition = new float[] {
                        readFloat(is), readFloat(is), readFloat(is)
               };
               float userWidth = readFloat(is);
               float userHorizontalAngle = readFloat(is);
               float userVerticalAngle = readFloat(is);
               float userRollAngle = readFloat(is);
               log("      userPosition: " + userPosition[0] + ", " + userPosition[1] + ", "
                        + userPosition[2]);
               log("      userWidth: " + userWidth);
               log("      userHorizonatlAngle: " + userHorizontalAngle);
               log("      userVerticalAngle: " + userVerticalAngle);
               log("      userRollAngle: " + userRollAngle);
               break;
            }
            case VIEW_CAMERA: {
               log("    ID_VIEW_CAMERA");
               logChunk(currentChunk, true);

               break;
            }
            default: {
               logChunk(currentChunk, false);
            }
         }

         if (currentChunk.getEnd() == parentChunk.getEnd()) {
            break;
         }

         currentChunk = readChunk(is, currentChunk);
      }
   }

   /**
    * Reads the object's zero-terminated name, then its children. Only a triangle mesh creates a
    * scene node; lights and cameras are parsed for logging.
    */
   private void readNamedObject(InputStream is, Chunk parentChunk) throws Exception {
      String objectName = readString(is);
      log("    objectName: " + objectName);

      Chunk currentChunk = readChunkHeader(is);

      while (currentChunk.getEnd() <= parentChunk.getEnd()) {
         switch (currentChunk.getId()) {
            case TRIANGLE_MESH: {
               log("    ID_TRIANGLE_SET");
               // Start a new node.
               builder.addNode("VirtualRootNode\n" + objectName);
               // addNode must come first, because readTriangleMesh sends all geometry to
               // builder.getLastNode(), which has to be this object's node.
               readTriangleMesh(is, currentChunk);
               break;
            }
            case DIRECT_LIGHT: {
               log("    ID_DIRECT_LIGHT");
               // The named object's end is passed so the light's child loop also stops once
               // bytesRead reaches the end of the enclosing object.
               readDirectLight(is, currentChunk, parentChunk.getEnd());
               break;
            }
            case CAMERA: {
               log("    ID_CAMERA");
               readCamera(is, currentChunk, parentChunk.getEnd());
               break;
            }
            default: {
               logChunk(currentChunk, false);
            }
         }

         if (currentChunk.getEnd() == parentChunk.getEnd()) {
            break;
         }

         currentChunk = readChunk(is, currentChunk);
      }
   }

   /**
    * Feeds vertices, faces, face extras and the mesh matrix to the most recently added node;
    * vertex options, texture coordinates and the mesh colour are read and discarded.
    */
   private void readTriangleMesh(InputStream is, Chunk parentChunk) throws Exception {
      Chunk currentChunk = readChunkHeader(is);
      while (currentChunk.getEnd() <= parentChunk.getEnd()) {
         switch (currentChunk.getId()) {
            case NULL_CHUNK: {
               log("      ID_NULL_CHUNK");
               logChunk(currentChunk, true);
               break;
            }
            case POINT_LIST: {
               log("      ID_POINT_LIST");
               // The count is an unsigned 16-bit value, so a list holds at most 65535 vertices,
               // each taking 12 bytes.
               int pointCount = readShort(is);
               log("        pointCount: " + pointCount);
               for (int i = 0; i < pointCount; i++) {
                  float[] vertex = new float[] {
                           readFloat(is), readFloat(is), readFloat(is)
                  };
                  log("        vertex: " + vertex[0] + ", " + vertex[1] + ", " + vertex[2]);

                  // Vertices are appended in file order, and the indices from FACE_LIST are passed
                  // to addFace of the same node.
                  builder.getLastNode().addVertex(vertex[0], vertex[1], vertex[2]);
               }
               break;
            }
            case VERTEX_OPTIONS: {
               log("      ID_VERTEX_OPTIONS");
               int vertexCount = readShort(is);
               log("        vertexCount: " + vertexCount);
               for (int i = 0; i < vertexCount; i++) {
                  int option = readShort(is);
                  log("        option: " + option);
               }
               break;
            }
            case FACE_LIST: {
               log("      ID_FACE_LIST");
               // Each face is four 16-bit values (8 bytes), and all four are passed to addFace.
               int faceCount = readShort(is);
               log("        faceCount: " + faceCount);
               // With zero faces, neither faces nor extras are read; readChunk skips whatever
               // remains in the chunk.
               if (faceCount > 0) {
                  for (int i = 0; i < faceCount; i++) {
                     int[] faceIndices = new int[] {
                              readShort(is), readShort(is), readShort(is), readShort(is)
                     };
                     log("        faceIndices: " + faceIndices[0] + ", " + faceIndices[1] + ", "
                              + faceIndices[2] + ", " + faceIndices[3]);

                     // A false result is recorded as a warning, and parsing continues with the
                     // next face.
                     if (!builder.getLastNode().addFace(faceIndices)) {
                        log("WARNING: Reference to undefined vertex! Removing node!");
                        warnings.add(new String[] {
                                 "WARNING",
                                 "Reference to undefined vertex! Removing node!",
                        });
                     }
                  }

                  // Sub-chunks (face materials, smoothing groups) may be absent
                  if (bytesRead < currentChunk.getEnd()) {
                     // Extras are children of the face list itself. Example: with 2 faces the
                     // payload is 2 + 16 bytes, so a 24-byte chunk leaves bytesRead one past its
                     // end and no extras header is read.
                     readFaceExtras(is, currentChunk);
                  }
               }
               break;
            }
            // Ignore tex coords.
            case TEXTURE_COORDS: {
               log("      ID_TEXTURE_COORDINATES");
               int coordinateCount = readShort(is);
               for (int i = 0; i < coordinateCount; i++) {
                  float[] textureCoordinate = new float[] {
                           readFloat(is), readFloat(is)
                  };
                  log("        textureCoordinate: " + textureCoordinate[0] + ", "
                           + textureCoordinate[1]);
               }
               break;
            }
            case MESH_MATRIX: {
               log("      ID_MESH_MATRIX");
               // Four rows of three floats are read. The fourth column is preset to 0, 0, 0, 1 and
               // keeps those values because the read loop writes only columns 0 to 2.
               float[][] matrix = new float[4][4];
               matrix[0][3] = 0f;
               matrix[1][3] = 0f;
               matrix[2][3] = 0f;
               matrix[3][3] = 1f;

               for (int i = 0; i < 4; i++) {
                  for (int j = 0; j < 3; j++) {
                     matrix[i][j] = readFloat(is);
                  }

                  log("        matrix[" + i + "]: " + matrix[i][0] + ", " + matrix[i][1] + ", "
                           + matrix[i][2] + ", " + matrix[i][3]);
               }

               builder.getLastNode().setTransform(matrix);
               break;
            }
            case MESH_COLOR: {
               log("      ID_MESH_COLOR");
               // A single unsigned byte, logged only.
               int meshColor = readUnsignedByte(is);
               log("        meshColor: " + meshColor);
               break;
            }
            case MESH_TEXTURE_INFO: {
               log("      ID_MESH_TEXTURE_INFO");
               logChunk(currentChunk, true);

               break;
            }
            default: {
               logChunk(currentChunk, false);
            }
         }

         // Every child handled here has already passed the loop test, so this stops exactly at the
         // mesh's last child, like the equality checks in the other loops.
         if (currentChunk.getEnd() >= parentChunk.getEnd()) {
            break;
         }

         currentChunk = readChunk(is, currentChunk);
      }
   }

   /**
    * Walks the children of a face list. Face-material groups apply a named colour to the listed
    * faces, and smoothing groups are consumed as one 32-bit value per face.
    */
   private void readFaceExtras(InputStream is, Chunk parentChunk) throws Exception {
      Chunk currentChunk = readChunkHeader(is);
      while (currentChunk.getEnd() <= parentChunk.getEnd()) {
         switch (currentChunk.getId()) {
            case FACE_MATERIAL: {
               log("        ID_FACE_MATERIAL");
               String materialName = readString(is);
               log("          materialName: " + materialName);
               // The indices that follow name faces of the mesh node being built; each is passed
               // with the material name to applyNamedColor, and a false result leaves a warning.
               int count = readShort(is);
               log("          count: " + count);
               if (count > 0) {
                  for (int i = 0; i < count; i++) {
                     int index = readShort(is);
                     log("          index: " + index);
                     if (!builder.applyNamedColor(materialName, index)) {
                        warnings.add(new String[] {
                                 "WARNING",
                                 "Setting default color for material '" + materialName
                                          + "' of face "
                                          + index + "!"
                        });

                        log("WARNING: Setting default color for material '" + materialName
                                 + "' of face "
                                 + index + "!");
                     }
                  }
               }
               break;
            }
            case SMOOTH_GROUP: {
               log("        ID_SMOOTH_GROUP");
               // The smoothing chunk stores no count of its own. The number of 32-bit entries
               // comes from the current node's face count, so FACE_LIST must have been applied to
               // that node first.
               int faceCount = builder.getLastNode().getFaceCount();

               log("          faceCount: " + faceCount);
               for (int i = 0; i < faceCount; i++) {
                  int faceIndex = readInt(is);
                  log("          faceIndex: " + faceIndex);
               }
               break;
            }
            default: {
               logChunk(currentChunk, false);
            }
         }

         if (currentChunk.getEnd() == parentChunk.getEnd()) {
            break;
         }

         currentChunk = readChunk(is, currentChunk);
      }
   }

   /**
    * Reads the light position, then children while they fit inside the light chunk and bytesRead
    * is still before the end of the enclosing named object. Colour children are read as three
    * floats, the layout of the float colour types; byte colour IDs go to the default case.
    */
   private void readDirectLight(InputStream is, Chunk parentChunk, int containerEnd)
            throws Exception {
      float[] lightPosition = new float[] {
               readFloat(is), readFloat(is), readFloat(is)
      };
      log("      lightPosition: " + lightPosition[0] + ", " + lightPosition[1] + ", "
               + lightPosition[2]);

      Chunk currentChunk = readChunkHeader(is);

      // The bytesRead test stops the loop at the end of the named object even when the light
      // chunk's own bounds would allow another header.
      while (currentChunk.getEnd() <= parentChunk.getEnd() && bytesRead < containerEnd) {
         switch (currentChunk.getId()) {
            case COLOR_RGB_FLOAT:
            case COLOR_LINEAR_FLOAT: {
               float[] lightColor = new float[] {
                        readFloat(is), readFloat(is), readFloat(is)
               };
               log("      lightColor: " + lightColor[0] + ", " + lightColor[1] + ", "
                        + lightColor[2]);
               break;
            }
            case SPOT_LIGHT: {
               log("      ID_SPOT_LIGHT");
               float[] targetDirection = new float[] {
                        readFloat(is), readFloat(is), readFloat(is)
               };
               float spotAngle = readFloat(is);
               float fallOff = readFloat(is);
               log("        targetDirection: " + targetDirection[0] + ", " + targetDirection[1]
                        + ", " + targetDirection[2]);
               log("        spotAngle: " + spotAngle);
               log("        fallOff: " + fallOff);
               break;
            }
            case LIGHT_ATTENUATION: {
               log("      ID_ATTENUATION");
               float lightAttenuation = readFloat(is);
               log("        lightAttenuation: " + lightAttenuation);
               break;
            }
            case DIRECTLIGHT_INNER_RADIUS: {
               log("      ID_DIRECTLIGHT_INNER_RADIUS");
               float innerRadius = readFloat(is);
               log("        innerRadius: " + innerRadius);
               break;
            }
            case DIRECTLIGHT_OUTER_RADIUS: {
               log("      ID_DIRECTLIGHT_OUTER_RADIUS");
               float outerRadius = readFloat(is);
               log("        outerRadius: " + outerRadius);
               break;
            }
            case DIRECTLIGHT_MULTIPLIER: {
               log("      ID_DIRECTLIGHT_MULTIPLIER");
               float lightMultiplier = readFloat(is);
               log("        lightMultiplier: " + lightMultiplier);
               break;
            }
            default: {
               logChunk(currentChunk, false);
            }
         }

         if (currentChunk.getEnd() == parentChunk.getEnd()) {
            break;
         }

         currentChunk = readChunk(is, currentChunk);
      }
   }

   /**
    * Camera payload: position, target, bank angle and focus as eight floats (32 bytes); child
    * chunks are read only if the named object still has bytes left.
    */
   private void readCamera(InputStream is, Chunk parentChunk, int containerEnd) throws Exception {
      float[] cameraPosition = new float[] {
               readFloat(is), readFloat(is), readFloat(is)
      };
      float[] cameraTarget = new float[] {
               readFloat(is), readFloat(is), readFloat(is)
      };
      float bankAngle = readFloat(is);
      float focus = readFloat(is);
      log("      cameraPosition: " + cameraPosition[0] + ", " + cameraPosition[1] + ", "
               + cameraPosition[2]);
      log("      cameraTarget: " + cameraTarget[0] + ", " + cameraTarget[1] + ", "
               + cameraTarget[2]);
      log("      bankAngle: " + bankAngle);
      log("      focus: " + focus);

      // Same containment rule as readDirectLight: no header is read once bytesRead reaches the end
      // of the enclosing named object.
      if (bytesRead < containerEnd) {
         Chunk currentChunk = readChunkHeader(is);

         while (currentChunk.getEnd() <= parentChunk.getEnd() && bytesRead < containerEnd) {
            switch (currentChunk.getId()) {
               case CAMERA_SEE_CONE: {
                  log("        ID_CAMERA_SEE_CONE");
                  break;
               }
               case CAMERA_RANGES: {
                  log("      ID_CAMERA_RANGES");
                  float nearRange = readFloat(is);
                  float farRange = readFloat(is);
                  log("        nearRange: " + nearRange);
                  log("        farRange: " + farRange);
                  break;
               }
               default: {
                  logChunk(currentChunk, false);
               }
            }

            if (currentChunk.getEnd() == parentChunk.getEnd()) {
               break;
            }

            currentChunk = readChunk(is, currentChunk);
         }
      }
   }

   /**
    * Records a chunk's hex ID and length in the log list; with clean=false it also adds a warning,
    * which callers use for IDs that have no case. Example: ID 0x4150 of 12 bytes logs "0x4150 (12
    * bytes)".
    */
   private void logChunk(Chunk chunk, boolean clean) {
      if (!clean) {
         warnings.add(new String[] {
                  "WARNING",
                  "0x" + Integer.toHexString(chunk.getId()) + " (" + chunk.getLength()
                           + " bytes)"
         });
      }

      log.add("0x" + Integer.toHexString(chunk.getId()) + " (" + chunk.getLength() + " bytes)");
   }

   /**
    * Reads a header with no previous chunk, so nothing is skipped before it.
    */
   private Chunk readChunkHeader(InputStream is) throws Exception {
      return readChunk(is, null);
   }

   /**
    * Skips the unread rest of prevChunk, if given, and reads the next 6-byte header: a 16-bit ID
    * and a 32-bit length, both little-endian. Example: prevChunk at 100 with length 30 ends at
    * 129; if its handler stopped at 110, 20 bytes are skipped and the new chunk starts at 130.
    */
   private Chunk readChunk(InputStream is, Chunk prevChunk) throws Exception {
      if (prevChunk != null) {

         int skipLen = prevChunk.getEnd() + 1 - bytesRead;

         if (skipLen >= 0) {
            skipBytes(is, skipLen);
            bytesRead += skipLen;
         }
         else {

            // A negative skip means the previous handler read past its declared end; nothing is
            // skipped, reading goes on from the current position, and a warning is added.
            warnings.add(new String[] {
                     "WARNING",
                     "Skipped skipping bytes du to negative skip length!"
            });

         }
      }

      // Captured before the ID is read, so start points at the header's first byte, matching a
      // length that includes the header.
      int chunkStart = bytesRead;
      int chunkId = readShort(is);
      int chunkLength = readInt(is);
      // A length whose top bit is set reads as negative and aborts the load; for example, the
      // bytes 00 00 00 80 give Integer.MIN_VALUE.
      if (chunkLength < 0) {
         throw new Exception("ERROR: Invalid chunk length: " + chunkLength + " (position: "
                  + chunkStart + ", type: " + chunkId + ")");
      }
      Chunk newChunk = new Chunk(chunkId, chunkStart, chunkLength);

      return newChunk;
   }

   /**
    * Skips by reading into a scratch buffer of at most 8192 bytes, without going through
    * advanceProgress, so callers add count to bytesRead themselves. It stops early at end of
    * stream; a count of 0 allocates an empty buffer and reads nothing.
    */
   private void skipBytes(InputStream is, int count) throws IOException {
      byte[] buffer = new byte[Math.min(count, 8192)];
      int remaining = count;
      while (remaining > 0) {
         int n = is.read(buffer, 0, Math.min(remaining, buffer.length));
         if (n < 0) {
            break;
         }
         remaining -= n;
      }
   }

   /**
    * Reads a colour sub-chunk inline, header included: a 16-bit type, a 32-bit length that is
    * discarded, then three floats or three bytes scaled to 0..1 (128 becomes about 0.502). An
    * unknown type returns white with a warning, leaving its payload for the enclosing loop's skip.
    */
   private float[] readColor(InputStream is) throws IOException {
      int colorType = readShort(is);
      readInt(is); // Skip color length.

      switch (colorType) {
         case COLOR_RGB_FLOAT:
         case COLOR_LINEAR_FLOAT: {
            return new float[] {
                     readFloat(is), readFloat(is), readFloat(is)
            };
         }
         case COLOR_RGB_BYTE:
         case COLOR_LINEAR_BYTE: {
            return new float[] {
                     readUnsignedByte(is) / 255f, readUnsignedByte(is) / 255f,
                     readUnsignedByte(is) / 255f
            };
         }
         default: {
            warnings.add(new String[] {
                     "WARNING", "Unknown color type : 0x"
                              + Integer.toHexString(colorType)
            });
            log("WARNING: Unknown color type : 0x" + Integer.toHexString(colorType));
            return new float[] {
                     1f, 1f, 1f
            };
         }
      }
   }

   /**
    * Reads a percentage sub-chunk inline: the integer form is divided by 100 (75 becomes 0.75),
    * the float form is returned as read, and unknown types return 0 with a warning.
    */
   private float readPercentage(InputStream is) throws IOException {
      int percentType = readShort(is);
      readInt(is); // Skip length.

      switch (percentType) {
         case PERCENT_INT: {
            return ((float) readShort(is)) / 100.0f;
         }
         case PERCENT_FLOAT: {
            return readFloat(is);
         }
         default: {
            warnings.add(new String[] {
                     "WARNING",
                     "Unknown percentage type : 0x" + Integer.toHexString(percentType)
            });

            log("WARNING: Unknown percentage type : 0x" + Integer.toHexString(percentType));
            return 0f;
         }
      }
   }

   /**
    * Reads a zero-terminated string byte by byte; end of stream (-1) also ends it. Each byte is
    * cast through byte to char, so bytes up to 0x7F keep their value while 0x80 and above become
    * chars from 0xFF80 upward.
    */
   private String readString(InputStream is) throws IOException {
      StringBuffer b = new StringBuffer();
      int readByte = readUnsignedByte(is);
      while (readByte > 0) {
         b.append((char) (byte) readByte);
         readByte = readUnsignedByte(is);
      }
      return b.toString();
   }

   /**
    * Counts one byte of progress per call, including the terminating zero of a string.
    */
   private int readUnsignedByte(InputStream is) throws IOException {
      int result = readByteCounted(is, true);
      return result;
   }

   /**
    * With count false, neither progress nor offset is recorded; the only caller here passes true.
    */
   private int readByteCounted(InputStream is, boolean count) throws IOException {
      if (count) {
         advanceProgress(1);
      }
      return is.read();
   }

   /**
    * Interprets the little-endian 32-bit pattern as an IEEE 754 float, for example 0x3F800000
    * gives 1.0.
    */
   private float readFloat(InputStream is) throws IOException {
      return Float.intBitsToFloat(readInt(is));
   }

   /**
    * Little-endian unsigned 16-bit read, range 0 to 65535 with no sign extension; bytes 34 12 give
    * 0x1234. At end of stream each missing byte reads as 0xFF.
    */
   private int readShort(InputStream is) throws IOException {
      advanceProgress(2);
      int i = (is.read() & 0xFF);
      i |= (is.read() & 0xFF) << 8;
      return i;
   }

   /**
    * Little-endian 32-bit read; bytes 01 00 00 00 give 1, and a last byte of 0x80 or more makes
    * the result negative.
    */
   private int readInt(InputStream is) throws IOException {
      advanceProgress(4);
      int i = (is.read() & 0xFF);
      i |= (is.read() & 0xFF) << 8;
      i |= (is.read() & 0xFF) << 16;
      i |= (is.read() & 0xFF) << 24;
      return i;
   }

   /**
    * Delegates to getFacesByName of the Scene built by the last load.
    */
   public Map getMeshes() {
      return builder.getFacesByName();
   }

   /**
    * Delegates to getNodeNames of the Scene built by the last load.
    */
   public Map getMaterials() {
      return builder.getNodeNames();
   }

   /**
    * True when rows 0 and 1 of the scene bounds hold the same value in any of the first three
    * columns. Example: rows {0, 0, 5} and {2, 3, 5} match in column 2, so it returns true.
    */
   public boolean hasDegenerateMatrix() {
      double[][] matrix = builder.getBounds();
      return matrix[0][0] == matrix[1][0] || matrix[0][1] == matrix[1][1]
               || matrix[0][2] == matrix[1][2];
   }

   public boolean supportsKeyFrames() {
      return true;
   }

   public double[][] getMatrix() {
      return builder.getBounds();
   }

   /**
    * A 4x4 identity laid out row by row as 16 doubles, built fresh on each call.
    */
   public double[] getIdentityMatrix() {
      return new double[] {
               1.0, 0.0, 0.0, 0.0,
               0.0, 1.0, 0.0, 0.0,
               0.0, 0.0, 1.0, 0.0,
               0.0, 0.0, 0.0, 1.0
      };
   }

   public boolean isCoordinateFlipped() {
      return false;
   }

   /**
    * Delegates to getMetadata of the Scene built by the last load.
    */
   public List getObjectNames() {
      return builder.getMetadata();
   }

   public float[] getBackgroundColor() {
      return builder.getBackgroundColor();
   }

   /**
    * Returns the field itself rather than a copy, so it keeps growing across later loads.
    */
   public List getWarnings() {
      return warnings;
   }

   public List getLog() throws Exception {
      return log;
   }

   /**
    * Increases read bytes count by <code>b</code>.
    * 
    * @param b
    *           number of read bytes
    */
   private void advanceProgress(int b) {
      // bytesRead is the parser's position, so every counted read must pass through here for chunk
      // skipping to stay correct.
      bytesRead += b;
      progressCounter += b;

      if (progressListeners != null) {
         // Events fire once more than 10 bytes have built up. Example: a counter of 9 plus a
         // 4-byte read gives 13, an event fires and the counter drops to 3.
         if (progressCounter > 10) {
            progressCounter -= 10;

            for (int i = 0; i < progressListeners.size(); i++) {
               ProgressListener listener = (ProgressListener) progressListeners
                        .get(i);

               if (listener != null) {
                  // Percentage of the reported content length, narrowed to byte; 5000 of 20000
                  // bytes gives 25.
                  listener.onProgress(new ProgressEvent((byte) (100.0 * bytesRead
                           / totalLength)));
               }
            }
         }
      }
   }

   private void log(String msg) {
   }

   /**
    * Listeners must be added before load to receive its events; a null entry is stored and then
    * skipped when events are sent.
    */
   public void addProgressListener(ProgressListener progressListener) {
      if (progressListeners == null) {
         progressListeners = new ArrayList();
      }

      progressListeners.add(progressListener);
   }
}
