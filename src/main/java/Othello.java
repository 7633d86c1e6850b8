/*
 * An applet that loads board-orientation tables and an openings file from its code base, then lets
 * the user step through the moves of a chosen opening on a Board. _readOpenings builds two linked
 * structures that share the same Opening data objects: a list ordered by frequency and a tree with
 * one node per two-character move. init lays out the UI and must read the orientations before any
 * move is placed, then starts at the list header, which has no data and so counts as the initial
 * setup. Buttons, list callbacks and playback all change the shared _played_moves and
 * _unplayed_moves strings, then repaint the board and refresh the buttons.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

public class Othello extends Applet
{
  /**
   * Column indices 0 to 7 that _getMovePos assigns for the letters a to h, in either case.
   */
  final static int A=0,B=1,C=2,D=3,E=4,F=5,G=6,H=7;
  final static int EMPTY=0,WHITE=1,BLACK=2;

  /**
   * A header node whose data is not set here, so _initialSetup treats it as the initial setup;
   * real entries start at its next().
   */
  private OTNode _frequency_openings; // The root node of the frequency-ordered list
  private OTNode _openings;       // The root node of the opening tree.
  /**
   * Starts as the frequency-list header and can later be a list node or a tree node; a node with
   * null data means the initial setup.
   */
  private OTNode _opening;        // Which "opening"/node in the tree apply to.

  /**
   * Each table maps a square index row*8+col to a 1-based target index; _o1_lookup is the identity
   * (i+1).
   */
  private int[] _o1_lookup; // Lookup tables for board orientations.
  private int[] _o2_lookup;
  private int[] _o3_lookup;
  private int[] _o4_lookup;

  /**
   * Compared by reference against _o1_lookup to skip translation in orientation 1.
   */
  private int[] _curr_lookup; // The one currently being used.

  /**
   * Right after _resetBoard, _played_moves is empty and _unplayed_moves holds the whole sequence;
   * each step moves two characters from the front of one to the end of the other. A lowercase
   * column letter marks a white move.
   */
  private String _played_moves;   // Moves already played, as pairs of a column letter [a-h or A-H] and a row digit [1-8]
  private String _unplayed_moves; // Moves not yet played, of the same form as above.

  private Button _first_btn, _prev_btn, _next_btn, _last_btn, _play_btn, _stop_btn;
  private Checkbox _fast_cb, _med_cb, _slow_cb;

  private Label _name_label, _moves_label, _frequency_label;
  private Board _board;
  private Panel _right_panel;
  private ListPanel _list_panel;

  private CheckboxGroup _orientation_group;
  private Checkbox _o1_box, _o2_box, _o3_box, _o4_box;

  private PlayerThread _player_thread;
  int _player_speed;

  /**
   * Reads tokens, with delimiters included, up to two spaces in a row, "(t3)" or a newline,
   * skipping leading blanks and dropping "*" tokens. For example, "Rose", " ", "*", "Line", " ", "
   * " gives "Rose Line" after trim. The token that ends the name is consumed.
   */
  private String _parseName(StringTokenizer st)
  {
    String name = "";
    String last_token = "";
    boolean name_started = false;
    while (st.hasMoreTokens())
      {
	String token = st.nextToken();
	if (!name_started)
	  if (token.equals(" ") || token.equals("\t"))
	    continue;
	  else
	    name_started = true;
	if ( (token.equals(" ") && last_token.equals(" ")) || token.equals("(t3)") || token.equals("\n"))
	  break;
	if (!token.equals("*"))
	  {
	    name += token;
	  }
	last_token = token;
      }
    name = name.trim();
    return name;
  }

  /**
   * Takes exactly the next 64 tokens as integers; too few tokens or a non-integer token throws.
   */
  private void _parseOrientation(StringTokenizer st,int[] lookup)
  {
    for (int i=0; i<64; i++)
      lookup[i] = Integer.parseInt(st.nextToken());
  }

  private void _readOrientations()
  {
    // Read the orientations file.
    String data = "";
    InputStream infile = null;
    try {
      showStatus("Retrieving orientations.txt...");
      URL fileUrl = new URL(getCodeBase(), "orientations.txt");
      infile = fileUrl.openStream();
      DataInputStream ds =  new DataInputStream(infile);
      while (true)
      {
	String line = ds.readLine();
	if (line == null ) break;
	// Lines are joined with newlines, but the tokenizer below splits on any whitespace, so line
	// breaks carry no meaning.
	data += line.trim() + '\n';
      }
    }
    catch (MalformedURLException mue)
      {
	System.out.println("Bad filename.");
	mue.printStackTrace();
      }
    catch (IOException ioe)
      {
	System.out.println("Data IO exception.");
	ioe.printStackTrace();
      }
    finally
      {
	try { if (infile != null) infile.close(); } catch (IOException ioe) { }
      }

    // If the read failed, data stays empty and the first _parseOrientation call has no tokens to
    // read.
    _o1_lookup = new int[64];
    _o2_lookup = new int[64];
    _o3_lookup = new int[64];
    _o4_lookup = new int[64];
    for (int i=0; i<64; i++) _o1_lookup[i]=i+1;

    StringTokenizer st = new StringTokenizer(data);

    // The file holds three tables of 64 numbers in a row, read in order as orientations 2, 3 and
    // 4.
    _parseOrientation(st,_o2_lookup);
    _parseOrientation(st,_o3_lookup);
    _parseOrientation(st,_o4_lookup);

    // Matches _o1_box, which init creates checked.
    _curr_lookup = _o1_lookup;
  }

  /**
   * Parses openings.txt in two passes. The first keeps only the two marked sections of the file;
   * the second builds the frequency-ordered list and then the move tree from it.
   */
  private void _readOpenings()
  {
    String data = "";
    InputStream infile = null;
    try {
      showStatus("Retrieving openings.txt...");
      URL fileUrl = new URL(getCodeBase(), "openings.txt");
      infile = fileUrl.openStream();
      DataInputStream ds =  new DataInputStream(infile);

      // The openings section is surrounded by lines of hyphens or periods.
      // Recording starts after the second such line, stops at the third,
      // and resumes at the fourth, where the move sequence section begins.
      boolean recording = false;
      int bar_count = 0;
      while (true)
      {
	String line = ds.readLine();
	if (line == null ) break;
	boolean is_line = false;
	if (line.length()>=2)
	{
	  String first_two = line.substring(0,2);
	  // A separator is any line beginning with "--" or ".."; separators and blank lines are never
	  // recorded.
	  is_line = first_two.equals("--") || first_two.equals("..");
	}
	if (recording && line.length()>0 && !is_line)
	{
	  data += line.trim() + '\n';
	}
	if (is_line)
	{
	  bar_count++;
	  if (bar_count==2)
	    recording = true;
	  else if (bar_count==3)
	    recording = false;
	  else if (bar_count==4)
	  {
	    recording = true;
	    data += "&&&\n"; // The sequence marker.
	  }
	}
      }
    }
    catch (MalformedURLException mue)
      {
	System.out.println("Bad filename.");
	mue.printStackTrace();
      }
    catch (IOException ioe)
      {
	System.out.println("Data IO exception.");
	ioe.printStackTrace();
	showStatus("Could not read openings.txt.");
      }
    finally
      {
	try { if (infile != null) infile.close(); } catch (IOException ioe) { }
      }

    // Based on the data we read and the grammar of the openings file,
    // construct the frequency-ordered list and then the opening tree.
    _frequency_openings = new OTNode();

    // Delimiters are returned as tokens so that two spaces in a row can end a name and a "\n"
    // token can end a record.
    StringTokenizer st = new StringTokenizer(data," \n\t\r*",true);
    // In the first section, each record is a name, then a whole-number count, then a percentage,
    // and a newline starts the next name.
    boolean in_name = true, seq_section = false, f_count_done = false;
    String last_token = "", name = "", moves = "";
    OTNode new_node = null;
    while (st.hasMoreTokens())
    {
      String token = st.nextToken();

      if (token.equals("&&&"))
      {
	seq_section = true;
      }
      else if (!seq_section)
      {
	if (in_name)
	{
	  boolean name_ended = false;
	  // The token that ends the name is not appended.
	  if (token.equals(" ") && last_token.equals(" "))
	    name_ended = true;
	  else if (token.equals("(t3)"))
	    name_ended = true;
	  if (!name_ended)
	  {
	    if (!token.equals("*") )
	    {
	      name += token;
	    }
	  }
	  else
	  {
	    in_name = false;
	    f_count_done = false;
	    name = name.trim();
	    Opening opening = new Opening();

	    // The node is built when the name ends but joins the list only once its percentage token
	    // has been read.
	    new_node = new OTNode();
	    opening.setName(name);
	    new_node.setData(opening);
	  }
	}
	else if (token.equals("\n"))
	{
	  in_name = true;
	  name = "";
	}
	else if (!token.equals(" ") && !token.equals("\t"))
	{
	  if (!f_count_done)
	  {
	    new_node.data().setFrequency(Integer.parseInt(token));
	    f_count_done = true;
	  }
	  else
	  {
	    // Drops the last character, so a token such as "12.5%" is parsed as 12.5.
	    String percent = token.substring(0,token.length()-1);
	    new_node.data().setFrequencyPercent(Double.valueOf(percent).doubleValue());

	    // This list is kept in descending frequency order. A new node goes after
	    // every node with an equal or higher count, so ties keep file order. For example,
	    // inserting 30 into 50,30,30,10 places it before 10.
	    if (_frequency_openings.next() != null)
	    {
	      // Starting at the header lets a new top entry go first: inserting 60 into 50,30 breaks
	      // at once because 50<60, so 60 goes right after the header.
	      OTNode n = _frequency_openings;
	      while (n.next()!=null)
	      {
		// Insert before the first node whose frequency is less
		// than the new node's frequency.
		OTNode n_next = (OTNode)n.next();
		if (n_next.data().frequency()<new_node.data().frequency())
		{
		  break;
		}
		n = n_next;
	      }
	      // When n is the tail, both branches put new_node last, because n.next() is null.
	      if (n.next()==null && n.data().frequency()>new_node.data().frequency())
	      {
		n.setNext(new_node);
	      }
	      else
	      {
	      new_node.setNext(n.next());
	      n.setNext(new_node);
	      }
	    }
	    else
	    {
	      // The first entry goes straight after the header.
	      _frequency_openings.setNext(new_node);
	    }
	  }
	}
      }
      else
      {
	// In the sequence section, a record is a move string followed by a name. The move string is
	// saved first, and the next token makes _parseName read the name from the rest of the
	// tokenizer.
	in_name = false;
	name = "";
	if (moves.length()!=0)
	{
	  name = _parseName(st);
	  OTNode x = (OTNode)_frequency_openings.next();
	  OTNode target = null;
	  while (x!=null)
	  {
	    // Only the first list node with that name is checked; if it already has moves, this
	    // sequence is discarded.
	    if (x.data().name().equals(name))
	    {
	      if (x.data().moves().length()==0) target = x;
	      break;
	    }
	    x = (OTNode)x.next();
	  }
	  if (target != null) target.data().setMoves(moves);
	  moves = "";
	}
	else
	  if (!token.equals("\n"))
	  {
	    moves = token;
	  }
      }
      // Tokens consumed inside _parseName do not update last_token.
      last_token = token;
    }

    // The root has move "XX" and no data. Each opening's moves are walked two characters at a
    // time, reusing matching children and creating the rest, and its data is attached to the last
    // node. Openings are visited in frequency order, so on a duplicate the more frequent one keeps
    // the node.
    OTNode node = (OTNode)_frequency_openings.next();
    _openings = new OTNode();
    _openings.setMove("XX");

    while (node != null)
    {
      // For each node, make a child path to it and put the data at the end.
      String node_moves = node.data().moves();
      int m_i = 0;
      OTNode parent = _openings;
      OTNode child = (OTNode)parent.child();
      // Each listed opening must have at least one two-character move here, or substring throws.
      String move = node_moves.substring(m_i,m_i+2);
      while (true)
      {
	if (child!=null)
	{
	  // Try to match the move of an initial part of a path.
	  while (child!=null)
	  {
	    if (child.move().equals(move))
	      break;
	    else
	      child = (OTNode)child.next();
	  }
	  if (child!=null)
	  {
	    // This part of the path exists. Move on ...
	    m_i+=2;
	    if (m_i<node_moves.length())
	    {
	      // move not a terminal node yet. So move on ...
	      parent = child;
	      child = (OTNode)parent.child();
	      move = node_moves.substring(m_i,m_i+2);
	    }
	    else
	    {
	      // The move is a terminal node in the path.
	      if (child.data() != null)
		System.out.println("Duplicate move " + child.data().moves());
	      else
		child.setData(node.data());
	      break;
	    }
	  }
	}
	// After a failed sibling search, or after creating a node whose child list is empty, child is
	// null, so the rest of the path is created node by node.
	if (child==null)
	{
	  if (m_i<node_moves.length())
	  {
	    // This path is brand-new. So create it.
	    OTNode new_child = new OTNode();
	    new_child.setMove(move);
	    parent.addChild(new_child);

	    child = new_child;

	    m_i+=2;
	    if (m_i<node_moves.length())
	    {
	      // move not a terminal node yet. So move on ...
	      parent = child;
	      child = (OTNode)parent.child();
	      move = node_moves.substring(m_i,m_i+2);
	    }
	    else
	    {
	      // The move is a terminal node in the path.
	      if (child.data() != null)
		System.out.println("Duplicate move " + child.data().moves());
	      else
		child.setData(node.data());
	      break;
	    }
	  }

	}
      }
      node = (OTNode)node.next();
    }
  }

  private boolean _initialSetup()
  {
    // True at the list header, at the tree root, or for an opening with no moves.
    return _opening.data()==null || _opening.data().moves().length()==0;
  }

  private void _updateBtns()
  {
    if (_initialSetup()) // At initial setup. So no information can be displayed.
    {
      _first_btn.disable();
      _next_btn.disable();
      _prev_btn.disable();
      _last_btn.disable();
      _play_btn.disable();
      _stop_btn.disable();
    }
    else
    {
      _first_btn.enable();
      _last_btn.enable();
      // Prev and Next follow which of the two move strings still has content, for example Prev is
      // off right after First.
      if (_played_moves.length()==0)
        _prev_btn.disable();
      else
        _prev_btn.enable();
      if (_unplayed_moves.length()==0)
        _next_btn.disable();
      else
        _next_btn.enable();
      if (_player_thread==null)
      {
	_stop_btn.disable();
        _play_btn.enable();
      }
      else
      {
	_stop_btn.enable();
        _play_btn.disable();
      }
    }
  }

  private void _resetBoard()
  {
    // Switch to the "beginning of game" setup.
    _board.clear();
    if (_opening.data()==null) // At initial setup.
    {
      _unplayed_moves = "";
    }
    else
    {
      // The only place where _unplayed_moves is filled again; each navigation that goes backward
      // replays from here.
      _unplayed_moves = _opening.data().moves();
    }
    _played_moves = "";
  }

  private void _translateRowColumn(IntHolder row,IntHolder col)
  {
    // Example: row 2 and column 3 give index 19; if the table holds 38 there, new_index is 37,
    // which is row 4 and column 5.
    int new_index = _curr_lookup[row.value*8+col.value]-1;
    row.value = new_index/8;
    col.value = new_index%8;
  }


  /**
   * Output goes through holder objects. For example, "d3" gives row 2, column 3 and white, while
   * "F5" gives row 4, column 5 and black.
   */
  private void _getMovePos(String move,IntHolder row,IntHolder col,BoolHolder white_move)
  {
    char c_char = move.charAt(0);
    char r_char = move.charAt(1);
    white_move.value = c_char >= 'a';

    row.value = Character.digit(r_char,10)-1;
    // Character.digit returns -1 for a non-digit, so a bad row shows up as -1.
    if (row.value == -1)
      System.out.println("Invalid row: " + r_char);

    switch (c_char)
    {
    case 'A': case 'a': col.value = A; break;
    case 'B': case 'b': col.value = B; break;
    case 'C': case 'c': col.value = C; break;
    case 'D': case 'd': col.value = D; break;
    case 'E': case 'e': col.value = E; break;
    case 'F': case 'f': col.value = F; break;
    case 'G': case 'g': col.value = G; break;
    case 'H': case 'h': col.value = H; break;
    default:
      // On an unknown letter, col.value is left as it was.
      System.out.println("Invalid column: " + c_char);
    }

    if (_curr_lookup != _o1_lookup)
      _translateRowColumn(row,col);
  }

  private void _makeMove(String move)
  {
    IntHolder r_h = new IntHolder();
    IntHolder c_h = new IntHolder();
    BoolHolder wm_h = new BoolHolder();
    _getMovePos(move,r_h,c_h,wm_h);
    int r = r_h.value, c = c_h.value;
    boolean white_move = wm_h.value;
    _board.placeDisc(r,c,white_move);
    // The move is stored untranslated, so _currMove can replay it later under another orientation.
    _played_moves = _played_moves.concat(move);
  }

  /**
   * num_to_make must not exceed _unplayed_moves.length()/2, or substring throws.
   */
  private void _makeMoves(int num_to_make)
  {
    while (num_to_make > 0)
    {
      _makeMove(_unplayed_moves.substring(0,2));
      _unplayed_moves = _unplayed_moves.substring(2);
      num_to_make--;
    }
  }

  private void _currMove()
  {
    // Replays the same number of moves from an empty board so every disc is placed again with the
    // current lookup; for example, 6 characters played gives 3 moves.
    int n_to_play = _played_moves.length()/2;
    _resetBoard();
    _makeMoves(n_to_play);
  }

  private void _prevMove()
  {
    // For example, 6 characters played replays 2 moves; with nothing played the count is -1 and
    // the loop does nothing.
    int n_to_play = _played_moves.length()/2-1;
    _resetBoard();
    _makeMoves(n_to_play);
  }

  private void _nextMove()
  {
    _makeMoves(1);
  }

  private void _lastMove()
  {
    _makeMoves(_unplayed_moves.length()/2);
  }

  /**
   * Starting at the root's first child, scans siblings through next() for each move and goes down
   * through child() after each match. The moves must form a path that exists in the tree.
   */
  private OTNode _findTreeNode(String moves)
  {
    OTNode node = (OTNode)_openings.child();
    int m_i = 0;
    String move = moves.substring(m_i,m_i+2);
    while (true)
    {
      if (node.move().equals(move))
      {
        m_i+=2;
        if (m_i<moves.length())
        {
          move = moves.substring(m_i,m_i+2);
          node = (OTNode)node.child() ;
        }
        else
          return node;
      }
      else
      {
        node = (OTNode)node.next();
      }
      if (m_i>=moves.length())
        return node;
    }
  }

  /**
   * Skips the header and lists every opening in descending frequency order.
   */
  private void _fillFrequencyList()
  {
    _list_panel.removeAll();
    OTNode n = (OTNode)_frequency_openings.next();
    while (n != null)
    {
      _list_panel.addItem(n);
      n = (OTNode)n.next();
    }
  }

  private void _fillContinuationsList()
  {
    _list_panel.removeAll();
    OTNode node = null;
    // _opening may be a list node, which shares Opening data with the tree but has no tree links,
    // so the tree node is found from its moves and becomes the new _opening for later calls to
    // _prevOpening.
    if (_opening.data()==null) // At initial setup.
      node = _openings;
    else
      node = _findTreeNode(_opening.data().moves());
    _list_panel.addContinuationItems(node);
    _opening = node;
  }

  private OTNode _prevOpening(OTNode opening)
  {
    // A null opening or the root yields the root. Otherwise this climbs past data-less prefix
    // nodes to the nearest ancestor with data, or to the root.
    if (opening==null || opening==_openings)
      return _openings;
    OTNode n = (OTNode)opening.parent();
    while (n!=_openings && n.data()==null)
    {
      n = (OTNode)n.parent();
    }
    return n;
  }

  /**
   * Rewrites each two-character move through the current lookup and keeps the letter's case, so
   * the colour of each move is kept.
   */
  private String _translateMovesString(String moves)
  {
    if (_curr_lookup == _o1_lookup)
      return moves;
    else
    {
      String new_moves="";
      int col, new_c;
      int start=0;
      while (start<moves.length())
      {
	boolean is_upper, print_it;
        char cch = moves.charAt(start);
        if ( (is_upper = Character.isUpperCase(cch)) )
          col = cch-'A';
        else
          col = cch-'a';
	// For moves in column a or A, intermediate values are printed to standard output.
	print_it = col==0;
	char rch = moves.charAt(start+1);
	if (print_it)
	  System.out.println("rch,cch = "+rch+","+cch);
        int row = Character.digit(rch,10)-1;
	if (print_it)
	{
	  System.out.println("row,col = "+row+","+col);
	  System.out.println("row*8+col = "+(row*8+col));
	}
        int new_index = _curr_lookup[row*8+col]-1;
	if (print_it)
	  System.out.println("new_index = "+new_index);
        int new_r = new_index/8;
        new_c = new_index%8;
	if (print_it)
	  System.out.println("new_r,new_c = "+new_r+","+new_c);
        if (is_upper)
          cch = (char)('A'+new_c);
        else
          cch = (char)('a'+new_c);
        new_moves += cch;
        // The row number is added as decimal text, for example 5 for new_r 4.
        new_moves += new_r+1;
        start+=2;
      }
      return new_moves;
    }
  }

  public void _updateMoveSequenceLabel()
  {
    // Throws if _opening has no data, so callers check _initialSetup first.
    _moves_label.setText(_translateMovesString(_opening.data().moves()));
  }

  // Configure initial state of applet.
  public void init()
  {
     Font label_font = new Font("TimesRoman",Font.BOLD ,18);
     Font value_font = new Font("Corier",Font.PLAIN ,14);

     setBackground(Color.white);

     setLayout(new GridBagLayout());
     GBHelper gbh = new GBHelper();

    _board = new Board(this);
    _board.init();

    gbh.constrain(this,_board,0,0,1,1);


    _right_panel = new Panel();
    _right_panel.setLayout(new GridBagLayout());
    _list_panel = new ListPanel(this);

    gbh.constrainFill(_right_panel, _list_panel,0,0,1,2);

    Panel orient_panel = new Panel();
    orient_panel.setLayout(new GridBagLayout());
    Label orient_label = new Label("Board Orientation:");
    gbh.constrainFill(orient_panel, orient_label,0,0,1,1);
    Panel radio_panel = new Panel();
    radio_panel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
    _orientation_group = new CheckboxGroup();
    _o1_box = new Checkbox("1",_orientation_group,true); radio_panel.add(_o1_box);
    _o2_box = new Checkbox("2",_orientation_group,false); radio_panel.add(_o2_box);
    _o3_box = new Checkbox("3",_orientation_group,false); radio_panel.add(_o3_box);
    _o4_box = new Checkbox("4",_orientation_group,false); radio_panel.add(_o4_box);
    gbh.constrainFill(orient_panel,radio_panel,0,1,1,1);
    gbh.constrain(_right_panel,orient_panel,0,2,1,1,10,0,0,0);

    Panel btn_panel = new Panel();
    btn_panel.setLayout(new GridBagLayout());
    _play_btn = new Button("Play");
    gbh.constrainFill(btn_panel, _play_btn,0,0,2,1);
    _stop_btn = new Button("Stop");
    gbh.constrainFill(btn_panel, _stop_btn,2,0,2,1);
    _first_btn = new Button("First");
    gbh.constrain(btn_panel, _first_btn,0,1,1,1,5,0,0,0);
    _prev_btn = new Button("Prev");
    gbh.constrain(btn_panel, _prev_btn,1,1,1,1,5,0,0,0);
    _next_btn = new Button("Next");
    gbh.constrain(btn_panel, _next_btn,2,1,1,1,5,0,0,0);
    _last_btn = new Button("Last");
    gbh.constrain(btn_panel, _last_btn,3,1,1,1,5,0,0,0);
    gbh.constrain(_right_panel,btn_panel,0,3,1,1,0,0,0,0);

    gbh.constrain(this,_right_panel,1,0,1,1,10,10,0,0);


    Panel bottom_panel = new Panel();
    bottom_panel.setLayout(new GridBagLayout());

    Panel info_panel = new Panel();
    info_panel.setLayout(new GridBagLayout());
    Label opening_label = new Label("Current Opening:");
    opening_label.setFont(label_font);
    gbh.constrain(info_panel, opening_label,0,0,1,1);
    _name_label = new Label("Initial Setup                                           ");
    _name_label.setFont(value_font);
    gbh.constrain(info_panel, _name_label,0,1,4,1,0,10,0,0);

    Label moves_label = new Label("Move Sequence:");
    moves_label.setFont(label_font);
    gbh.constrain(info_panel, moves_label,0,2,1,1);
    _moves_label = new Label("                                                                           ");
    _moves_label.setFont(value_font);
    gbh.constrain(info_panel, _moves_label,0,3,4,1,0,10,0,0);

    Label frequency_label = new Label("Frequency:");
    frequency_label.setFont(label_font);
    gbh.constrain(info_panel, frequency_label,0,4,1,1);
    _frequency_label = new Label("100%          ");
    _frequency_label.setFont(value_font);
    gbh.constrain(info_panel,_frequency_label,0,5,4,1,0,10,0,0);

    gbh.constrain(bottom_panel,info_panel,0,0,1,1,10,40,0,0);

    gbh.constrain(this,bottom_panel,0,1,1,1);

    // Lays out the components before the files are fetched.
    validate();

    // Load the orientation data.
    _readOrientations();

    // Load the opening data.
    _readOpenings();

    // The list header has no data, so the board starts empty and every button is off.
    _opening = _frequency_openings;
    _fillFrequencyList();
    _resetBoard();
    _updateBtns();
    _player_thread = null;
    _player_speed = PlayerThread.MEDIUM;
  }

  public boolean action(Event e,Object arg)
  {
    Object target = e.target;

    // Each orientation box switches the lookup and, unless at the initial setup, replays the
    // current position and translates the label again.
    if (target == _o1_box)
    {
      _curr_lookup = _o1_lookup;
      if (!_initialSetup())
      {
	_currMove();
	_updateMoveSequenceLabel();
	_board.repaint();
      }
      return true;
    }
    else if (target == _o2_box)
    {
      _curr_lookup = _o2_lookup;
      if (!_initialSetup())
      {
	_currMove();
	_moves_label.setText(_translateMovesString(_opening.data().moves()));
	_board.repaint();
      }
      return true;
    }
    else if (target == _o3_box)
    {
      _curr_lookup = _o3_lookup;
      if (!_initialSetup())
      {
	_currMove();
	_moves_label.setText(_translateMovesString(_opening.data().moves()));
	_board.repaint();
      }
      return true;
    }
    else if (target == _o4_box)
    {
      _curr_lookup = _o4_lookup;
      if (!_initialSetup())
      {
	_currMove();
	_updateMoveSequenceLabel();
	_board.repaint();
      }
      return true;
    }
    else if (target == _play_btn)
    {
      // With _player_thread set, _updateBtns turns Play off and Stop on.
      _player_thread = new PlayerThread(this);
      _player_thread.start();
      _updateBtns();
      return true;
    }
    else if (target == _stop_btn)
    {
      // Uses the Thread stop method; clearing the field lets Play be used again.
      _player_thread.stop();
      _player_thread=null;
      _updateBtns();
      return true;
    }
    else if (target == _first_btn)
    {
      _resetBoard();
      _board.repaint();
      _updateBtns();
      return true;
    }
    else if (target == _prev_btn)
    {
      _prevMove();
      _board.repaint();
      _updateBtns();
      return true;
    }
    else if (target == _next_btn)
    {
      _nextMove();
      _board.repaint();
      _updateBtns();
      return true;
    }
    else if (target == _last_btn)
    {
      _lastMove();
      _board.repaint();
      _updateBtns();
      return true;
    }
    // Returning false leaves other events to be handled elsewhere.
    return false;
  }

  public void listSelectCallback(OTNode n,boolean continuations_only)
  {
    // Playback is stopped first so the thread does not keep stepping through the newly chosen
    // opening.
    if (_player_thread!=null)
    {
      _player_thread.stop();
      _player_thread=null;
    }
    _opening = n;
    // In continuations mode, _opening is replaced by the matching tree node before the labels are
    // read.
    if (continuations_only)
      _fillContinuationsList();
    _name_label.setText(_opening.data().name());
    _moves_label.setText(_translateMovesString(_opening.data().moves()));
    _frequency_label.setText(Double.toString(_opening.data().frequencyPercent()) + "%");
    // Resets, then plays every move, so the board shows the opening's final position.
    _resetBoard();
    _lastMove();
    _board.repaint();
    _updateBtns();
  }

  public void continuationsOnlyChangedCallback(boolean continuations_only)
  {
    if (continuations_only)
    {
      _fillContinuationsList();
    }
    else
    {
      _fillFrequencyList();
      // Selects the current opening again in the rebuilt full list.
      if (_opening!=null)
       _list_panel.selectItem(_opening);
    }

  }

  public boolean previousOpening()
  {
    // Get the previous opening in the tree that has data and
    // reset the list and board to that opening.
    if (_player_thread!=null)
    {
      _player_thread.stop();
      _player_thread=null;
    }
    _opening = _prevOpening(_opening);
    _fillContinuationsList();
    if (_opening.data()==null) // At initial setup.
    {
      _name_label.setText("Initial Setup");
      _moves_label.setText(" ");
      _frequency_label.setText("100%");
    }
    else
    {
      _name_label.setText(_opening.data().name());
      _moves_label.setText(_translateMovesString(_opening.data().moves()));
      _frequency_label.setText(Double.toString(_opening.data().frequencyPercent()) + "%");
    }
    _resetBoard();
    _lastMove();
    _board.repaint();
    _updateBtns();
    // False once the climb reaches the root, which is the initial setup.
    return _opening.data()!=null;
  }

  /**
   * True when every move of the current sequence has been played.
   */
  public boolean atLastMove()
  {
    return _unplayed_moves.length()==0;
  }

  /**
   * Public counterparts of the First and Next buttons; they repaint the board and update the
   * buttons the same way.
   */
  public void firstMove()
  {
    _resetBoard();
    _board.repaint();
    _updateBtns();
  }

  public void nextMove()
  {
    _nextMove();
    _board.repaint();
    _updateBtns();
  }

  /**
   * Applet stop: ends any running playback and updates the buttons.
   */
  public void stop()
  {
    if (_player_thread!=null)
    {
      _player_thread.stop();
      _player_thread=null;
      _updateBtns();
    }
  }
}
